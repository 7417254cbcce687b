/*
 * Carries a device's reported light level and power state, and logs the level when constructed.
 */
package com.dralenix.api.messages.csr;

import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

public class CsrLightLevelMessage extends CsrMeshMessage {

    private int lightLevel;
    private int powerState;

    public CsrLightLevelMessage(int deviceId, int requestId, int csrMessageId, int lightLevel, int powerState) {
        super(deviceId, requestId, csrMessageId);
        this.lightLevel = lightLevel;
        this.powerState = powerState;
        // Logs the device id in decimal, while getString prints it through HexString.
        Logg.ble("deviceId: " + deviceId + " lightLevel: " + lightLevel);
    }

    /**
     * Returns the same protected field as the inherited getter.
     */
    @Override
    public int getDeviceId() {
        return deviceId;
    }

    public int getLightLevel() {
        return lightLevel;
    }

    public int getPowerState() {
        return powerState;
    }

    @Override
    public String getString() {
        return "deviceId: " + HexString.fromInteger(deviceId) + " lightLevel: " + lightLevel;
    }

}
