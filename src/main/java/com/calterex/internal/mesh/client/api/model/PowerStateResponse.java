/*
 * Wraps the reply to a Power State request: a list of PowerState2 entries under the JSON name
 * state, plus a status and a status URL. PowerStateAckListener receives it with the device ID, the
 * sequence number and the ErrorResponse details.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of State API for model Power
 **/
@ApiModel(description = "Response Object of State API for model Power")
public class PowerStateResponse {

    public enum Status {
        Pending, Completed, TimeOut
    }

    private Status status = null;
    private String statusUrl = null;
    /**
     * Typed as PowerState2 while the JSON name stays state. The getter returns this list itself,
     * so edits by a caller change the response.
     */
    private List<PowerState2> state = new ArrayList<PowerState2>();

    @JsonProperty("state")
    @ApiModelProperty(required = false, value = "The actual Power State response object")
    public List<PowerState2> getState() {
        return state;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PowerStateResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  state: ").append(state).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
