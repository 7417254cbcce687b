package com.calterex.csrmesh2;

import com.calterex.internal.mesh_le.ProtocolHandler;

/**
 * Data model: sends a block of application data to a device.
 */
public class DataModelApi {

    /**
     * With ackRequired the device's data reply (message 214) completes the request; without it
     * the block is sent once and 0 is returned.
     */
    public static int sendData(final int deviceId, final byte[] data, final boolean ackRequired) {
        ConfigModelApi.checkBearer();
        return ProtocolHandler.request(deviceId, ackRequired ? 47 : 46, data, ackRequired ? 214 : 0);
    }
}
