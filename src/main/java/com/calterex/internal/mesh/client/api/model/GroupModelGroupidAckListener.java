package com.calterex.internal.mesh.client.api.model;

/**
 * Interface used to receive Response from Group ModelGroupid API
 **/
public interface GroupModelGroupidAckListener {

    /**
     * Receives response to the Group ModelGroupid API request.
     *
     * @param response       The actual Group ModelGroupid response object
     * @param deviceId       The UnicastAddress of the intended recipient
     * @param sequenceNumber The Sequence Number associated with the request
     * @param ackInfo        Additional information relating to the response
     **/
    public void onAckReceived(GroupModelGroupidResponse response, int deviceId, int sequenceNumber, ErrorResponse ackInfo);
}
