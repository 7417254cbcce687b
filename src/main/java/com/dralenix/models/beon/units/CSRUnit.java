/*
 * Holds one unit's last known light level, power state, firmware version and the time its light
 * state was recorded. Every accessor is synchronized on the instance, so threads reading and
 * writing a shared unit lock the same object. The copy constructor duplicates a unit, and
 * isLightStateUpdateRequired decides whether the light state must be fetched again.
 */
package com.dralenix.models.beon.units;

import com.dralenix.models.beon.BeonBulb;
import com.google.gson.annotations.Expose;

import java.util.Date;

public class CSRUnit {

    public static final int MIN_LIGHT_LEVEL = 0;

    public static final int MAX_LIGHT_LEVEL = 255;

    /**
     * Integer division gives (255 + 0) / 2 = 127.
     */
    public static final int HALF_OF_LIGHT_LEVEL = (MAX_LIGHT_LEVEL + MIN_LIGHT_LEVEL) / 2;

    @Expose
    protected String version;

    @Expose
    protected Integer lightLevel;

    @Expose
    private Integer powerState;

    @Expose
    private Date lightStateTimestamp;

    public CSRUnit() {
    }

    public CSRUnit(CSRUnit csrUnit) {
        this();

        this.version = csrUnit.getVersion();
        this.lightLevel = csrUnit.getLightLevel();
        this.powerState = csrUnit.getPowerState();
        // A fresh Date is built so that changing the copy's timestamp object cannot alter the
        // source unit; a null timestamp stays null.
        this.lightStateTimestamp = csrUnit.getLightStateTimestamp() == null ? null : new Date(csrUnit.getLightStateTimestamp().getTime());
    }


    public synchronized String getVersion() {
        return version;
    }

    public synchronized void setVersion(String version) {
        this.version = version;
    }

    public synchronized Integer getLightLevel() {
        return lightLevel;
    }

    public synchronized void setLightLevel(Integer lightLevel) {
        this.lightLevel = lightLevel;
    }

    public synchronized Integer getPowerState() {
        return powerState;
    }

    public synchronized void setPowerState(Integer powerState) {
        this.powerState = powerState;
    }

    public synchronized Date getLightStateTimestamp() {
        return lightStateTimestamp;
    }

    public synchronized void setLightStateTimestamp(Date fadeLevelTimestamp) {
        this.lightStateTimestamp = fadeLevelTimestamp;
    }

    /**
     * A missing level or power state always forces a refresh. Only when both are present does the
     * stored timestamp, checked against baseTime by BeonBulb, decide.
     */
    public synchronized boolean isLightStateUpdateRequired(Date baseTime) {
        if (lightLevel == null || powerState == null)
            return true;
        return BeonBulb.isDataUpdateRequired(baseTime, lightStateTimestamp);
    }
}
