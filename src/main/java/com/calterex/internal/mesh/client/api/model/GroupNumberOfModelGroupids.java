/*
 * Describes one device's answer to a Group NumberOfModelGroupids request: the model number, how
 * many model groups it has, and the responding device ID. Each value is read through a getter
 * whose JSON name is the capitalised label, such as NumGroups, and toString prints the same
 * labels.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "The actual Group NumberOfModelGroupids response object")
public class GroupNumberOfModelGroupids {

    /**
     * All three are boxed and start as null, so a value absent from the reply stays null rather
     * than 0.
     */
    private Integer model = null;
    private Integer numGroups = null;
    private Integer deviceId = null;

    @JsonProperty("Model")
    @ApiModelProperty(required = false, value = "Model number")
    public Integer getModel() {
        return model;
    }

    @JsonProperty("NumGroups")
    @ApiModelProperty(required = false, value = "Number of model groups")
    public Integer getNumGroups() {
        return numGroups;
    }

    @JsonProperty("DeviceID")
    @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
        return deviceId;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class GroupNumberOfModelGroupids {\n");

        // Null fields print as the word null, so an empty instance shows Model: null, NumGroups:
        // null and DeviceID: null.
        sb.append("  Model: ").append(model).append("\n");
        sb.append("  NumGroups: ").append(numGroups).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
