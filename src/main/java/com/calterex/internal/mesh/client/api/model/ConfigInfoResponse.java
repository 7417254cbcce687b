/*
 * Wraps the result of a Config Info call: a status, a status URL and a list of ConfigInfo entries,
 * each holding one device's info type, data and id. Only the list has a getter, under the JSON key
 * info; status and statusUrl are seen only through toString.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of Info API for model Config")

public class ConfigInfoResponse  {

    public enum Status {
        Pending,
        Completed,
        TimeOut
    }

    private Status status = null;

    private String statusUrl = null;

    /**
     * Empty rather than null by default, and getInfo returns this same list, so a reply with no
     * entries prints as "info: []".
     */
    private List<ConfigInfo> info = new ArrayList<ConfigInfo>();

    /**
     * The actual Config Info response object
     **/
    @ApiModelProperty(required = false, value = "The actual Config Info response object")
    @JsonProperty("info")
    public List<ConfigInfo> getInfo() {
        return info;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class ConfigInfoResponse {\n");
        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  info: ").append(info).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
