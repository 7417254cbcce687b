/*
 * Contract for mesh messages exposing request, CSR message and device identifiers.
 */
package com.dralenix.api.messages;

/**
 * Beon mesh message
 */
public interface IBulbMessage {
    int getRequestId();

    int getCsrMessageId();

    int getDeviceId();
}
