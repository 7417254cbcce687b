package com.calterex.internal.mesh.client.api.model;

/**
 * Interface used to receive Response from Power State API
 **/
public interface PowerStateAckListener {

    /**
     * Receives response to the Power State API request.
     *
     * @param response       The actual Power State response object
     * @param deviceId       The UnicastAddress of the intended recipient
     * @param sequenceNumber The Sequence Number associated with the request
     * @param ackInfo        Additional information relating to the response
     **/
    public void onAckReceived(PowerStateResponse response, int deviceId, int sequenceNumber, ErrorResponse ackInfo);
}
