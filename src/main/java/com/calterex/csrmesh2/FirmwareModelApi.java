package com.calterex.csrmesh2;

import com.calterex.internal.mesh_le.ProtocolHandler;

/**
 * Firmware model commands, sent over the Bluetooth bearer.
 */
public class FirmwareModelApi {

    /**
     * Tells the device that a firmware update follows, answered by message 229.
     */
    public static void setUpdateRequired(final int deviceId) {
        ConfigModelApi.checkBearer();
        ProtocolHandler.request(deviceId, 14, new byte[0], 229);
    }

    /**
     * Requests the firmware version, answered by message 206.
     */
    public static int getVersionInfo(final int deviceId) {
        ConfigModelApi.checkBearer();
        return ProtocolHandler.request(deviceId, 13, new byte[0], 206);
    }
}
