package com.calterex.csrmesh2;

import com.calterex.internal.mesh_le.ByteCodec;
import com.calterex.internal.mesh_le.ProtocolHandler;

/**
 * Config model commands, sent over the Bluetooth bearer.
 */
public class ConfigModelApi {

    /**
     * Makes the device forget its association. No reply; the device announces itself again as
     * unassociated.
     */
    public static void resetDevice(final int deviceId) {
        checkBearer();
        ProtocolHandler.request(deviceId, 10, new byte[0], 0);
    }

    /**
     * Requests the device's network parameters, answered by message 227.
     */
    public static int getParameters(final int deviceId) {
        checkBearer();
        return ProtocolHandler.request(deviceId, 11, new byte[0], 227);
    }

    /**
     * Sets the device's network parameters, answered by message 227.
     */
    public static int setParameters(final int deviceId, int txInterval, int txDuration, int rxDutyCycle, int txPower, int ttl) {
        checkBearer();
        byte[] payload = new byte[7];
        ByteCodec.writeValue(txInterval, payload, 0, 2, true);
        ByteCodec.writeValue(txDuration, payload, 2, 2, true);
        payload[4] = (byte) rxDutyCycle;
        payload[5] = (byte) txPower;
        payload[6] = (byte) ttl;
        return ProtocolHandler.request(deviceId, 12, payload, 227);
    }

    static void checkBearer() {
        if (MeshService.getInstance().getActiveBearer() != MeshService.Bearer.BLUETOOTH) {
            throw new IllegalStateException("Only valid for BLUETOOTH bearer");
        }
    }
}
