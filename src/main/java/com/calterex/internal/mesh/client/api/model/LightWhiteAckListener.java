package com.calterex.internal.mesh.client.api.model;

/**
 * Interface used to receive Response from Light White API
 **/
public interface LightWhiteAckListener {

    /**
     * Receives response to the Light White API request.
     *
     * @param response       The actual Light White response object
     * @param deviceId       The UnicastAddress of the intended recipient
     * @param sequenceNumber The Sequence Number associated with the request
     * @param ackInfo        Additional information relating to the response
     **/
    public void onAckReceived(LightWhiteResponse response, int deviceId, int sequenceNumber, ErrorResponse ackInfo);
}
