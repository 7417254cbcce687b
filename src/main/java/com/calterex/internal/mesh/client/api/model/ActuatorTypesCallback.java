package com.calterex.internal.mesh.client.api.model;

/**
 * Delivers the supported types with the mesh id, a status code and ack details.
 */
public interface ActuatorTypesCallback {

    /**
     * Called when the Types response for the Actuator model is received.
     * Use the information provided in the ActuatorTypesResponse object to access the supported types.
     */
    public void onAckReceived(ActuatorTypesResponse actuatorTypesResponse, int meshId, int status, ErrorResponse ackInfo);
}
