/*
 * Builds the attention request (opcode 40), which waits for reply 211 and returns its request id.
 */
package com.calterex.internal.mesh_le;

/**
 * Attention model request; the reply is 211.
 */
public final class AttentionRequests {

    public static int setAttentionState(int deviceId, boolean attract, int duration) {
        byte[] payload = {(byte) (attract ? 1 : 0), 0, 0};
        // The duration goes little-endian into bytes 1-2: 300 s becomes 2C 01.
        ByteUtils.writeValue(duration, payload, 1, 2, true);
        return ProtocolHandler.request(deviceId, 40, payload, 211);
    }
}
