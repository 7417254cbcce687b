/*
 * Builds sensor messages and hands them to ProtocolHandler. Each public method checks the target
 * id and the sensor argument. It then creates a packet whose opcode depends on the request, and
 * raises its retry count to at least 20. The sensor type ordinal goes at byte 8 and request data
 * from byte 10. Requests that expect an answer go through sendRequest with a state id and an
 * expected client response. A plain value is only queued.
 */
package com.calterex.internal.mesh_le;

import com.calterex.csrmesh2.IdValidator;
import com.calterex.csrmesh2.sensor.SensorValue;

/**
 * This class contains static methods that build and send sensor requests
 * to a target device.
 */
public final class SensorRequests {

	public static int protocolVersion = 5;

    /**
     * Returns the request id from sendRequest when reply is true; otherwise the packet is queued
     * without a state machine and 0 is returned.
     */
    public static int sendSensorValue(int targetDevice, SensorValue value1, boolean reply) {
        int responseCode = 0;
        IdValidator.checkDeviceId(targetDevice);
        if(value1 == null){
            throw new IllegalArgumentException("value1 cannot be null.");
        }
        if(value1.getType() == SensorValue.SensorType.UNUSED_TYPE){
            throw new IllegalArgumentException("Invalid sensor type.");
        }

        // For example, a value with getMaxValueSize() of 2 and reply set gives 10 + 2 + 1 = 13
        // bytes: the value fills bytes 10–11 and the transaction id byte 12.
        int packetSize = 10 + value1.getMaxValueSize() + ((reply) ? 1 : 0);
        Packet packet = ProtocolHandler.getInstance().createPacket(packetSize, (reply) ? (byte) 51 : (byte) 50, ProtocolHandler.getInstance().getSourceDeviceId(), targetDevice);
        // Keeps a higher default retry count unchanged and lifts any lower one to 20.
        if(packet.getRetries() < 20){
            packet.setRetries(20);
        }
        packet.setIntAt(value1.getType().ordinal(), 8, 2, true);
        packet.setLongAt(value1.getValue(), 10, value1.getMaxValueSize(), true);
        if (reply) {
            // The transaction id takes the extra byte that packetSize reserves only when reply is
            // true.
            packet.setByteAt(ProtocolHandler.getInstance().nextTransactionId(), 10 + value1.getMaxValueSize());
        }

        if (reply) {
            responseCode = ProtocolHandler.getInstance().sendRequest(packet, 10, null, 221);
        } else {
            ProtocolHandler.getInstance().queuePacket(packet);
        }
        return responseCode;
    }
    
    public static int sendFirstType(int targetDevice, SensorValue.SensorType firstType) {
        IdValidator.checkDeviceId(targetDevice);
        if(firstType == null){
            throw new IllegalArgumentException("firstType cannot be null.");
        }
        if(firstType.ordinal() > SensorValue.SensorType.values().length - 1){
            throw new IllegalArgumentException("firstType cannot be bigger than " + (SensorValue.SensorType.values().length - 1));
        }
        
        Packet packet = ProtocolHandler.getInstance().createPacket(11, (byte) 48, ProtocolHandler.getInstance().getSourceDeviceId(), targetDevice);
        
        if(packet.getRetries() < 20){
            packet.setRetries(20);
        }
        packet.setIntAt(firstType.ordinal(), 8, 2, true);
        // The transaction id is the single last byte of the 11-byte packet.
        packet.setIntAt(ProtocolHandler.getInstance().nextTransactionId(), 10, 1, false);
        // Uses state 11 and client response 220, unlike sendSensorType and sendSensorValue, which
        // use 10 and 221.
        return ProtocolHandler.getInstance().sendRequest(packet, 11, null, 220);
    }
    
    /**
     * Sends a request for a sensor type to the target device.
     * 
     * @param targetDevice
     *            - the device to send the message to
     * @param type
     *            - The sensor type to request
     * @return the request ID
     */
    public static int sendSensorType(int targetDevice, SensorValue.SensorType type) {
        IdValidator.checkDeviceId(targetDevice);
        if(type == null){
            throw new IllegalArgumentException("type cannot be null.");
        }
        if(type == SensorValue.SensorType.UNUSED_TYPE){
            throw new IllegalArgumentException("Invalid sensor type.");
        }
        
        Packet packet = ProtocolHandler.getInstance().createPacket(11, (byte) 52, ProtocolHandler.getInstance().getSourceDeviceId(), targetDevice);
        
        if(packet.getRetries() < 20){
            packet.setRetries(20);
        }
        packet.setIntAt(type.ordinal(), 8, 2, true);
        packet.setIntAt(ProtocolHandler.getInstance().nextTransactionId(), 10, 1, false);
        return ProtocolHandler.getInstance().sendRequest(packet, 10, null, 221);
    }
}
