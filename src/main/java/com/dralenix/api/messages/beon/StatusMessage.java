/*
 * Holds a device's decoded status response and builds the two-byte status request. The response
 * covers light level, battery level, AC and power state, away mode, time sync flag, slow-fade
 * setting, device time and module temperature. The constructor logs through getString, so beonTime
 * and beonTemperature must be non-null when it runs, or it throws NullPointerException. The int
 * fields are stored as given, with no range checks here.
 */
package com.dralenix.api.messages.beon;

import com.dralenix.models.beon.BeonTemperature;
import com.dralenix.models.beon.BeonTime;
import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

public class StatusMessage extends BeonMeshMessage {

    public static final int REQUEST_HDR = 1;
    public static final int REQUEST_ID = 5;
    public static final int RESPONSE_HDR = 9;
    public static final int RESPONSE_ID = 6;
    private int lightLevel;
    private int batteryLevel;
    private int acState;
    private int powerState;
    private int awayMode;
    private int timeSynced;
    private int slowFade;
    private BeonTime beonTime;
    private BeonTemperature beonTemperature;

    public StatusMessage(int hdr, int msgId, int srcId, int dstId, int lightLevel, int batteryLevel, int acState, int powerState, int awayMode, int timeSynced, int slowFade, BeonTime beonTime, BeonTemperature beonTemperature) {
        super(hdr, msgId, srcId, dstId);
        this.lightLevel = lightLevel;
        this.batteryLevel = batteryLevel;
        this.acState = acState;
        this.powerState = powerState;
        this.awayMode = awayMode;
        this.timeSynced = timeSynced;
        this.slowFade = slowFade;
        this.beonTime = beonTime;
        this.beonTemperature = beonTemperature;
        Logg.ble(getString());
    }

    /**
     * Header 1 counts the single id byte that follows it.
     */
    public static byte[] makeGetRequest(){
        return new byte[]{REQUEST_HDR, REQUEST_ID};
    }

    /**
     * Prints the time twice: the encoded value from BeonTime, then its decoded form in
     * parentheses.
     */
    @Override
    public String getString() {
        return "deviceId: " + HexString.fromInteger(deviceId) +
                " lightLevel: " + lightLevel +
                " batteryLevel = " + batteryLevel +
                " acState = " + acState +
                " powerState = " + powerState +
                " awayMode = " + awayMode +
                " timeSynced = " + timeSynced +
                " slowFade = " + slowFade +
                " moduleTemperature = " + beonTemperature.toString() +
                " time = " + beonTime.getEncodedTime() + "(" + beonTime.getDecodedTime() + ")";
    }

    /**
     * These overrides only return or write the inherited deviceId field.
     */
    @Override
    public int getDeviceId() {
        return deviceId;
    }

    @Override
    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getLightLevel() {
        return lightLevel;
    }

    /**
     * Each Integer setter unboxes into an int field, so passing null throws NullPointerException.
     */
    public void setLightLevel(Integer lightLevel) {
        this.lightLevel = lightLevel;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getAcState() {
        return acState;
    }

    public void setAcState(Integer acState) {
        this.acState = acState;
    }

    public int getPowerState() {
        return powerState;
    }

    public void setPowerState(Integer powerState) {
        this.powerState = powerState;
    }

    public int getAwayMode() {
        return awayMode;
    }

    public void setAwayMode(Integer awayMode) {
        this.awayMode = awayMode;
    }

    public int getTimeSynced() {
        return timeSynced;
    }

    public void setTimeSynced(Integer timeSynced) {
        this.timeSynced = timeSynced;
    }

    public int getSlowFade() {
        return slowFade;
    }

    public void setSlowFade(Integer slowFade) {
        this.slowFade = slowFade;
    }

    public BeonTime getBeonTime() {
        return beonTime;
    }

    /**
     * Setting the time or temperature to null makes any later getString call throw.
     */
    public void setBeonTime(BeonTime beonTime) {
        this.beonTime = beonTime;
    }

    public BeonTemperature getBeonTemperature() {
        return beonTemperature;
    }

    public void setBeonTemperature(BeonTemperature beonTemperature) {
        this.beonTemperature = beonTemperature;
    }
}
