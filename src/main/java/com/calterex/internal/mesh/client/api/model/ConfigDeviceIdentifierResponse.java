/*
 * Wraps the result of a Config DeviceIdentifier call: a status, a status URL and a list of
 * ConfigDeviceIdentifier entries, each holding one device's hash and id. Only the list is exposed,
 * under the JSON key device_identifier; status and statusUrl have no getters and appear only in
 * toString.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of DeviceIdentifier API for model Config")

public class ConfigDeviceIdentifierResponse  {

    public enum Status {
        Pending,
        Completed,
        TimeOut
    }

    private Status status = null;

    private String statusUrl = null;

    /**
     * Starts empty, not null, and getDeviceIdentifier hands out this same list, so a caller's
     * changes show up here and in toString.
     */
    private List<ConfigDeviceIdentifier> deviceIdentifier = new ArrayList<ConfigDeviceIdentifier>();

    /**
     * The actual Config DeviceIdentifier response object
     **/
    @ApiModelProperty(required = false, value = "The actual Config DeviceIdentifier response object")
    @JsonProperty("device_identifier")
    public List<ConfigDeviceIdentifier> getDeviceIdentifier() {
        return deviceIdentifier;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class ConfigDeviceIdentifierResponse {\n");
        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  device_identifier: ").append(deviceIdentifier).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
