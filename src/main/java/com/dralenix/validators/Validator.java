/*
 * Base validator holding the latest outcome in result, true at start, and a message that
 * subclasses set; callers read isSuccess and getExceptionMessage after a validate call.
 */
package com.dralenix.validators;

public class Validator {
    public static final String EMPTY_FIELDS_MESSAGE = "Please fill in all fields";

    protected final String TITLE = "Error";
    protected boolean result = true;
    protected String exceptionMessage;

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public void setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }

    /**
     * Always succeeds; the subclasses shown add validate overloads taking strings rather than
     * overriding this one.
     */
    public boolean validate() {
        return true;
    }

    public boolean isSuccess() {
        return result;
    }

    public boolean isErrorMessageEmpty() {
        return exceptionMessage.isEmpty();
    }

    public String getTITLE() {
        return TITLE;
    }
}
