/*
 * Reports one device's white level together with the ID of the device that responded. Each is read
 * through a getter named Level or DeviceID for JSON, and toString prints both.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "The actual Light White response object")
public class LightWhite {

    /**
     * Both are boxed and start as null, so a missing value prints as null, and unboxing it into an
     * int would throw NullPointerException.
     */
    private Integer level = null;
    private Integer deviceId = null;

    @JsonProperty("Level")
    @ApiModelProperty(required = false, value = "White level")
    public Integer getLevel() {
        return level;
    }

    @JsonProperty("DeviceID")
    @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
        return deviceId;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LightWhite {\n");

        sb.append("  Level: ").append(level).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
