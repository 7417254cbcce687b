/*
 * Builds the bearer set (42) and get (43) frames; both wait for reply 205 and return the request
 * id.
 */
package com.calterex.internal.mesh_le;

/**
 * Bearer model requests; the reply is 205.
 */
public final class BearerRequests {

    public static int protocolVersion = 15;

    public static int setBearerState(int deviceId, int relayActive, int bearerEnabled, int promiscuous) {
        // Three 2-byte little-endian fields, so a value above 0xFFFF keeps only its low two bytes.
        byte[] payload = new byte[6];
        ByteUtils.writeValue(relayActive, payload, 0, 2, true);
        ByteUtils.writeValue(bearerEnabled, payload, 2, 2, true);
        ByteUtils.writeValue(promiscuous, payload, 4, 2, true);
        return ProtocolHandler.request(deviceId, 42, payload, 205);
    }

    public static int getBearerState(int deviceId) {
        // The payload is empty, but request still appends a transaction id byte.
        return ProtocolHandler.request(deviceId, 43, new byte[0], 205);
    }
}
