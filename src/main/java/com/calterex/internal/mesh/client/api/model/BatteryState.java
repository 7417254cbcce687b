/*
 * Holds one device's battery report: a level, a state code and the id of the device that answered.
 * Each value is an Integer that stays null when absent, is read through a getter mapped to the
 * JSON keys BatteryLevel, BatteryState and DeviceID, and is printed by toString under those same
 * labels.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "The actual Battery State response object")

public class BatteryState  {

    /**
     * A boxed Integer, so a missing level stays null instead of reading as 0.
     */
    private Integer batteryLevel = null;

    /**
     * Kept as a raw integer code; no mapping to named states is made in this class.
     */
    private Integer batteryState = null;

    private Integer deviceId = null;

    /**
     * Battery level
     **/
    @ApiModelProperty(required = false, value = "Battery level")
    @JsonProperty("BatteryLevel")
    public Integer getBatteryLevel() {
        return batteryLevel;
    }
    /**
     * State of the battery
     **/
    @ApiModelProperty(required = false, value = "State of the battery")
    @JsonProperty("BatteryState")
    public Integer getBatteryState() {
        return batteryState;
    }
    /**
     * Id of the responding device
     **/
    @ApiModelProperty(required = false, value = "Id of the responding device")
    @JsonProperty("DeviceID")
    public Integer getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class BatteryState {\n");
        sb.append("  BatteryLevel: ").append(batteryLevel).append("\n");
        sb.append("  BatteryState: ").append(batteryState).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
