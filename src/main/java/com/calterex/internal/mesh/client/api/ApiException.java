package com.calterex.internal.mesh.client.api;

/**
 * Thrown when a reply of the REST gateway cannot be read. Unchecked, since the callbacks that
 * rethrow it declare no throws clause.
 */
public class ApiException extends RuntimeException {

    public ApiException(String message) {
        super(message);
    }
}
