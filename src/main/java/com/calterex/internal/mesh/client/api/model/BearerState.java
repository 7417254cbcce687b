/*
 * Holds one device's bearer configuration from a Bearer State reply: which bearers relay, which
 * are enabled, the promiscuous setting and the device id. All four are nullable Integers read
 * through getters keyed BearerRelayActive, BearerEnabled, BearerPromiscuous and DeviceID, and
 * toString prints them under the same labels.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "The actual Bearer State response object")

public class BearerState  {

    /**
     * Its getter describes it as a bitfield, so several bearers can be flagged at once; test
     * single bits with a mask rather than comparing the whole number.
     */
    private Integer bearerRelayActive = null;

    /**
     * Also described as a bitfield and read the same way as bearerRelayActive.
     */
    private Integer bearerEnabled = null;

    /**
     * Kept as an Integer like the bitfields, so null here means no value was filled in rather than
     * 0.
     */
    private Integer bearerPromiscuous = null;

    private Integer deviceId = null;

    /**
     * Bitfield of active relay bearers
     **/
    @ApiModelProperty(required = false, value = "Bitfield of active relay bearers")
    @JsonProperty("BearerRelayActive")
    public Integer getBearerRelayActive() {
        return bearerRelayActive;
    }
    /**
     * Bitfield of enabled bearers
     **/
    @ApiModelProperty(required = false, value = "Bitfield of enabled bearers")
    @JsonProperty("BearerEnabled")
    public Integer getBearerEnabled() {
        return bearerEnabled;
    }
    /**
     * Relay all messages, regardless of MAC
     **/
    @ApiModelProperty(required = false, value = "Relay all messages, regardless of MAC")
    @JsonProperty("BearerPromiscuous")
    public Integer getBearerPromiscuous() {
        return bearerPromiscuous;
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
        sb.append("class BearerState {\n");
        sb.append("  BearerRelayActive: ").append(bearerRelayActive).append("\n");
        sb.append("  BearerEnabled: ").append(bearerEnabled).append("\n");
        sb.append("  BearerPromiscuous: ").append(bearerPromiscuous).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
