package com.calterex.internal.mesh.client.api.model;

/**
 * The parsed response arrives together with the mesh id, a status code and ack details.
 */
public interface SensorValueCallback {

    /**
     * Called when the Value response for the Sensor model is received.
     * Use the information provided in the SensorValueResponse object to access data specific to Sensor.
     */
    public void onAckReceived(SensorValueResponse sensorValueResponse, int meshId, int status, ErrorResponse ackInfo);
}
