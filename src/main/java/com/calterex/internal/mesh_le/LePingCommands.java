/*
 * Sends a ping whose payload is the response TTL followed by the caller's data, and waits for
 * reply 210.
 */
package com.calterex.internal.mesh_le;

/**
 * Ping model request; the reply is 210.
 */
public final class LePingCommands {

    public static int ping(int deviceId, byte[] data, byte responseTtl) {
        byte[] payload = new byte[1 + data.length];
        payload[0] = responseTtl;
        System.arraycopy(data, 0, payload, 1, data.length);
        return ProtocolHandler.request(deviceId, 38, payload, 210);
    }
}
