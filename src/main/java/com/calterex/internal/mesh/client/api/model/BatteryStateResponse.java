/*
 * Wraps the result of a Battery State call: a status, a status URL and a list of BatteryState
 * entries, one block per answering device. Only the list is exposed, under the JSON key state;
 * status and statusUrl have no getters and show up only in toString.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of State API for model Battery")

public class BatteryStateResponse  {

    public enum Status {
        Pending,
        Completed,
        TimeOut
    }

    private Status status = null;

    private String statusUrl = null;

    /**
     * Starts empty rather than null, and getState returns this same list, so edits by a caller are
     * seen here too.
     */
    private List<BatteryState> state = new ArrayList<BatteryState>();

    /**
     * The actual Battery State response object
     **/
    @ApiModelProperty(required = false, value = "The actual Battery State response object")
    @JsonProperty("state")
    public List<BatteryState> getState() {
        return state;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class BatteryStateResponse {\n");
        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  state: ").append(state).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
