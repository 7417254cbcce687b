/*
 * Holds one device's identifier reply: a device hash carried as a list of integers and the id of
 * the responding device. Both are read through getters keyed DeviceHash and DeviceID, and toString
 * prints the same two values.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "The actual Config DeviceIdentifier response object")

public class ConfigDeviceIdentifier  {

    /**
     * The getter describes a 64-bit hash, held here as a list of Integers; how those bits are
     * spread over the items is set by whatever fills the list, not by this class. It starts empty
     * and the getter returns this same list.
     */
    private List<Integer> deviceHash = new ArrayList<Integer>();

    private Integer deviceId = null;

    /**
     * Hash of the DeviceUUID. The DeviceHash field is a 64-bit hash of the DeviceUUID that is used to identify this device.
     **/
    @ApiModelProperty(required = false, value = "Hash of the DeviceUUID. The DeviceHash field is a 64-bit hash of the DeviceUUID that is used to identify this device.")
    @JsonProperty("DeviceHash")
    public List<Integer> getDeviceHash() {
        return deviceHash;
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
        sb.append("class ConfigDeviceIdentifier {\n");
        sb.append("  DeviceHash: ").append(deviceHash).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
