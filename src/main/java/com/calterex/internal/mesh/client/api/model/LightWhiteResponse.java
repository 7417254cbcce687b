/*
 * Wraps the reply to a Light White request: a list of LightWhite entries under the JSON name
 * white, plus a status and a status URL that only toString reads here. LightWhiteAckListener
 * receives it with the device ID and sequence number of the request.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of White API for model Light
 **/
@ApiModel(description = "Response Object of White API for model Light")
public class LightWhiteResponse {

    public enum Status {
        Pending, Completed, TimeOut
    }

    private Status status = null;
    private String statusUrl = null;
    private List<LightWhite> white = new ArrayList<LightWhite>();

    @JsonProperty("white")
    @ApiModelProperty(required = false, value = "The actual Light White response object")
    public List<LightWhite> getWhite() {
        return white;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LightWhiteResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        // Uses the list's own toString, so two entries print as [class LightWhite {...}, class
        // LightWhite {...}] with line breaks inside each entry.
        sb.append("  white: ").append(white).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
