package com.calterex.internal.mesh.client.api.model;

/**
 * Interface used to receive Response from Group NumberOfModelGroupids API
 **/
public interface GroupNumberOfModelGroupidsAckListener {

    /**
     * Receives response to the Group NumberOfModelGroupids API request.
     *
     * @param response       The actual Group NumberOfModelGroupids response object
     * @param deviceId       The UnicastAddress of the intended recipient
     * @param sequenceNumber The Sequence Number associated with the request
     * @param ackInfo        Additional information relating to the response
     **/
    public void onAckReceived(GroupNumberOfModelGroupidsResponse response, int deviceId, int sequenceNumber, ErrorResponse ackInfo);
}
