/*
 * Holds the counters a device reports in its stats response (low-battery events, high-temperature
 * events and light usage in hours) and builds the two-byte request that asks for them. The
 * constructor logs the decoded values through getString.
 */
package com.dralenix.api.messages.beon;

import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

public class StatsMessage extends BeonMeshMessage {
    public static final int REQUEST_HDR = 1;
    public static final int REQUEST_ID = 41;
    public static final int RESPONSE_HDR = 6;
    public static final int RESPONSE_ID = 42;

    private int lowBatteryCount;
    private int highTemperatureCount;
    private int lightUsageInHours;

    public StatsMessage(int hdr, int msgId, int srcId, int dstId, int lowBatteryCount, int highTemperatureCount, int lightUsageInHours) {
        super(hdr, msgId, srcId, dstId);
        this.lowBatteryCount = lowBatteryCount;
        this.highTemperatureCount = highTemperatureCount;
        this.lightUsageInHours = lightUsageInHours;
        Logg.ble(getString());
    }

    /**
     * Returns the deviceId field inherited from BeonMeshMessage; setDeviceId below writes the same
     * field.
     */
    @Override
    public int getDeviceId() {
        return deviceId;
    }

    @Override
    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getLowBatteryCount() {
        return lowBatteryCount;
    }

    public int getHighTemperatureCount() {
        return highTemperatureCount;
    }

    public int getLightUsageInHours() {
        return lightUsageInHours;
    }

    /**
     * Header 1 counts the single id byte that follows it.
     */
    public static byte[] makeGetRequest(){
        return new byte[]{REQUEST_HDR, REQUEST_ID};
    }

    @Override
    public String getString() {
        return "deviceId: "+ HexString.fromInteger(deviceId) +
                " lowBatteryCount: " + lowBatteryCount +
                " highTemperatureCount: " + highTemperatureCount +
                " lightUsageInHours: " + lightUsageInHours;
    }

}
