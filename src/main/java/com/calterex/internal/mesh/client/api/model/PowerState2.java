/*
 * Reports one device's power mode and the responding device ID, read through getters named State
 * and DeviceID for JSON. PowerStateResponse holds a list of these.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "The actual Power State response object")
public class PowerState2 {

    /**
     * A separate enum from PowerSetStateRequest.State with the same constants, so a requested mode
     * maps to a reported one by name, for example State.valueOf(request.name()).
     */
    public enum State {
        Off, On, Standby, OnFromStandby
    }

    private State state = null;
    private Integer deviceId = null;

    @JsonProperty("State")
    @ApiModelProperty(required = false, value = "Power state")
    public State getState() {
        return state;
    }

    @JsonProperty("DeviceID")
    @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
        return deviceId;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PowerState {\n");

        sb.append("  State: ").append(state).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
