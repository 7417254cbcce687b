package com.calterex.internal.mesh.client.api.model;

/**
 * Completion callback. deviceId and sequenceNumber identify which request it refers to.
 */
public interface RequestCompletedListener {

    /**
     * Receives request completed notification.
     *
     * @param deviceId       The UnicastAddress of the intended recipient
     * @param sequenceNumber The Sequence Number associated with the request
     * @param ackInfo        Additional information relating to the response
     **/
    public void onRequestCompleted(int deviceId, int sequenceNumber, ErrorResponse ackInfo);
}
