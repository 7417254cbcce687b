/*
 * Holds one device's answer to an Attention state query: the attract-attention flag, a duration
 * and the id of the responding device. Getters exist only for the flag and the device id, under
 * the JSON keys AttractAttention and DeviceID; duration has no getter and is shown only by
 * toString.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "The actual Attention State response object")

public class AttentionState  {

    /**
     * A separate enum from the one in AttentionSetStateRequest with the same constants; the two
     * are distinct types, so a value from one cannot be passed where the other is expected.
     */
    public enum AttractAttentionFlag {
        False,
        True
    };

    private AttractAttentionFlag attractAttention = null;

    private Integer duration = null;

    private Integer deviceId = null;

    /**
     * Is attracting attention
     **/
    @ApiModelProperty(required = false, value = "Is attracting attention")
    @JsonProperty("AttractAttention")
    public AttractAttentionFlag getAttractAttention() {
        return attractAttention;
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
        sb.append("class AttentionState {\n");
        sb.append("  AttractAttention: ").append(attractAttention).append("\n");
        sb.append("  Duration: ").append(duration).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
