/*
 * Wraps the reply to a Ping Response request: a list of PingResponse entries under the JSON name
 * response, along with a status from Pending, Completed or TimeOut and a status URL.
 * PingResponseAckListener receives it with the device ID and sequence number.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of Response API for model Ping
 **/
@ApiModel(description = "Response Object of Response API for model Ping")
public class PingResponseResponse {

    public enum Status {
        Pending, Completed, TimeOut
    }

    private Status status = null;
    private String statusUrl = null;
    /**
     * Starts empty rather than null, so getResponse can be iterated without a null check when no
     * entries arrived.
     */
    private List<PingResponse> response = new ArrayList<PingResponse>();

    @JsonProperty("response")
    @ApiModelProperty(required = false, value = "The actual Ping Response response object")
    public List<PingResponse> getResponse() {
        return response;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PingResponseResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  response: ").append(response).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
