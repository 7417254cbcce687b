/*
 * Wraps the reply to a Light State request: a list of LightState entries exposed under the JSON
 * name state, plus a status and a status URL. LightStateAckListener receives it together with the
 * device ID, the sequence number and the acknowledgement details.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of State API for model Light
 **/
@ApiModel(description = "Response Object of State API for model Light")
public class LightStateResponse {

    public enum Status {
        Pending, Completed, TimeOut
    }

    private Status status = null;
    private String statusUrl = null;
    /**
     * Starts as an empty list, so an empty reply prints state: [] rather than null.
     */
    private List<LightState> state = new ArrayList<LightState>();

    @JsonProperty("state")
    @ApiModelProperty(required = false, value = "The actual Light State response object")
    public List<LightState> getState() {
        // Hands out the live list rather than a copy, so edits by a caller alter this response.
        return state;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LightStateResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  state: ").append(state).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
