package com.calterex.internal.mesh.client.api.model;

/**
 * Interface used to receive Response from Ping Response API
 **/
public interface PingResponseAckListener {

    /**
     * Receives response to the Ping Response API request.
     *
     * @param response       The actual Ping Response response object
     * @param deviceId       The UnicastAddress of the intended recipient
     * @param sequenceNumber The Sequence Number associated with the request
     * @param ackInfo        Additional information relating to the response
     **/
    public void onAckReceived(PingResponseResponse response, int deviceId, int sequenceNumber, ErrorResponse ackInfo);
}
