package com.calterex.csrmesh2;

/**
 * Thrown by the model APIs when a request over the cloud bearer fails.
 */
public class CloudApiException extends RuntimeException {

    public CloudApiException(String message) {
        super(message);
    }
}
