/*
 * Wraps the result of an Attention State call: a status, a status URL and a list of AttentionState
 * entries, each naming the device that answered. Only the list is exposed, under the JSON key
 * state; status and statusUrl appear only in toString.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of State API for model Attention")

public class AttentionStateResponse  {

    public enum Status {
        Pending,
        Completed,
        TimeOut
    }

    private Status status = null;

    private String statusUrl = null;

    /**
     * Starts empty, not null, and getState returns this same list, so a response with no entries
     * prints as "state: []".
     */
    private List<AttentionState> state = new ArrayList<AttentionState>();

    /**
     * The actual Attention State response object
     **/
    @ApiModelProperty(required = false, value = "The actual Attention State response object")
    @JsonProperty("state")
    public List<AttentionState> getState() {
        return state;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class AttentionStateResponse {\n");
        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  state: ").append(state).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
