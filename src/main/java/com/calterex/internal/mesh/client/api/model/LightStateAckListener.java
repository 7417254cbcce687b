package com.calterex.internal.mesh.client.api.model;

/**
 * Interface used to receive Response from Light State API
 **/
public interface LightStateAckListener {

    /**
     * Receives response to the Light State API request.
     *
     * @param response       The actual Light State response object
     * @param deviceId       The UnicastAddress of the intended recipient
     * @param sequenceNumber The Sequence Number associated with the request
     * @param ackInfo        Additional information relating to the response
     **/
    public void onAckReceived(LightStateResponse response, int deviceId, int sequenceNumber, ErrorResponse ackInfo);
}
