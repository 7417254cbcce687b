package com.calterex.internal.mesh.client.api.model;

/**
 * Sent callback. Unlike the ack listeners, it receives no response object, only the identifiers
 * and ackInfo.
 */
public interface RequestSentListener {

    /**
     * Receives request sent notification.
     *
     * @param deviceId       The UnicastAddress of the intended recipient
     * @param sequenceNumber The Sequence Number associated with the request
     * @param ackInfo        Additional information relating to the response
     **/
    public void onRequestSent(int deviceId, int sequenceNumber, ErrorResponse ackInfo);
}
