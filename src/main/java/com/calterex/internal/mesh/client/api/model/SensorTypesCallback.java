package com.calterex.internal.mesh.client.api.model;

/**
 * The signal figures cover only the last packet received, while typesResponse may hold entries
 * from several devices, each with its own deviceId.
 */
public interface  SensorTypesCallback {

  /**
   * Function to be called once an acknowledgment message is received for the SensorTypes message
   * @param typesResponse The acknowledged SensorTypes message, containing a list of SensorTypes objects
   * @param rssi Received Signal Strength Indication of the last packet received.
   * @param hopCount Number of hops taken by the last packet received.
   * @param ackInfo Information about the acknowledgment.
   **/
  void onAckReceived( SensorTypesResponse typesResponse, int rssi, int hopCount, ErrorResponse ackInfo );

}
