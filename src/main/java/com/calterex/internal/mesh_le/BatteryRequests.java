package com.calterex.internal.mesh_le;

/**
 * Battery model request; the reply is 222.
 */
public final class BatteryRequests {

    public static int protocolVersion = 16;

    public static int getBatteryState(int deviceId) {
        return ProtocolHandler.request(deviceId, 45, new byte[0], 222);
    }
}
