package com.dralenix.exeptions;

/**
 * A mesh service message that could not be parsed into a CSR message. The code leads the message.
 */
public class CsrMessageParserException extends Exception {
    public CsrMessageParserException(int code, String message) {
        super(code + ": " + message);
    }
}
