package com.dralenix.exeptions;

/**
 * An error message with a title for the alert that shows it. Code 1 means no internet connection;
 * other codes are Parse error codes.
 */
public class ExceptionWithTitle extends Exception {
    private final String title;
    private final int errorCode;

    public ExceptionWithTitle(String message, String title, int errorCode) {
        super(message);
        this.title = title;
        this.errorCode = errorCode;
    }

    public String getTitle() {
        return title;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
