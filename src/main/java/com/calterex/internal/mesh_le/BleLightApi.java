/*
 * Encodes the light model payloads and sends them through ProtocolHandler.request. With ack, a
 * setter picks the odd opcode of its pair and names the reply, so the request is resent until that
 * reply comes, and its request id is returned. Without ack, the even opcode goes out once and 0
 * comes back.
 */
package com.calterex.internal.mesh_le;

import com.calterex.csrmesh2.PowerState;

/**
 * Light model requests; replies are 207 (light state) and 230 (white level).
 */
public final class BleLightApi {

    public static int setLevel(int deviceId, int level, boolean ack) {
        // The level is cast to one byte, so only its low 8 bits go out: 300 becomes 44.
        return ProtocolHandler.request(deviceId, ack ? 21 : 20, new byte[] {(byte) level}, ack ? 207 : 0);
    }

    public static int setRgb(int deviceId, int red, int green, int blue, int level, int duration, boolean ack) {
        // The level comes before the colours, and bytes 4-5 hold the duration, little-endian.
        byte[] payload = {(byte) level, (byte) red, (byte) green, (byte) blue, 0, 0};
        ByteUtils.writeValue(duration, payload, 4, 2, true);
        return ProtocolHandler.request(deviceId, ack ? 23 : 22, payload, ack ? 207 : 0);
    }

    public static int setPowerLevel(int deviceId, PowerState power, int level, int duration, int sustain, int decay, boolean ack) {
        // The power state goes as its enum ordinal.
        byte[] payload = {(byte) power.ordinal(), (byte) level, 0, 0, 0, 0, 0, 0};
        ByteUtils.writeValue(duration, payload, 2, 2, true);
        ByteUtils.writeValue(sustain, payload, 4, 2, true);
        ByteUtils.writeValue(decay, payload, 6, 2, true);
        return ProtocolHandler.request(deviceId, ack ? 25 : 24, payload, ack ? 207 : 0);
    }

    /**
     * Colour temperature has no unacknowledged form, so it always waits for 207.
     */
    public static int setColorTemperature(int deviceId, int temperature, int duration) {
        byte[] payload = new byte[4];
        ByteUtils.writeValue(temperature, payload, 0, 2, true);
        ByteUtils.writeValue(duration, payload, 2, 2, true);
        return ProtocolHandler.request(deviceId, 26, payload, 207);
    }

    public static int getState(int deviceId) {
        return ProtocolHandler.request(deviceId, 27, new byte[0], 207);
    }

    public static int setWhite(int deviceId, int level, int durationMs, boolean ack) {
        byte[] payload = {(byte) level, 0, 0};
        ByteUtils.writeValue(durationMs, payload, 1, 2, true);
        return ProtocolHandler.request(deviceId, ack ? 29 : 28, payload, ack ? 230 : 0);
    }

    public static int getWhite(int deviceId) {
        return ProtocolHandler.request(deviceId, 30, new byte[0], 230);
    }
}
