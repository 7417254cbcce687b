package com.calterex.internal.mesh.client.api.model;

/**
 * Rssi and hopCount describe only the last packet received. With several responders they need not
 * match every entry in the response.
 */
public interface  SensorStateCallback {

  /**
   * Function to be called once an acknowledgment message is received for the SensorState message
   * @param stateResponse The acknowledged SensorState message, containing a list of SensorState objects
   * @param rssi Received Signal Strength Indication of the last packet received.
   * @param hopCount Number of hops taken by the last packet received.
   * @param ackInfo Information about the acknowledgment.
   **/
  void onAckReceived( SensorStateResponse stateResponse, int rssi, int hopCount, ErrorResponse ackInfo );

}
