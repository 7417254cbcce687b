/*
 * Wraps the result of an actuator ValueAck call: a status, a status URL and a list of per-device
 * ActuatorValueAck entries. Only the entry list has a getter, under the JSON key value_ack; status
 * and statusUrl have no getter and are seen only through toString.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of ValueAck API for model Actuator")

public class ActuatorValueAckResponse  {

    public enum Status {
        Pending,
        Completed,
        TimeOut
    }

    private Status status = null;

    private String statusUrl = null;

    /**
     * Empty rather than null by default, and getValueAck hands out this same list, so a caller's
     * edits change the response.
     */
    private List<ActuatorValueAck> valueAck = new ArrayList<ActuatorValueAck>();

    /**
     * The actual Actuator ValueAck response object
     **/
    @ApiModelProperty(required = false, value = "The actual Actuator ValueAck response object")
    @JsonProperty("value_ack")
    public List<ActuatorValueAck> getValueAck() {
        return valueAck;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class ActuatorValueAckResponse {\n");
        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        // The list prints each entry through ActuatorValueAck.toString, so nested class blocks
        // appear inside the brackets.
        sb.append("  value_ack: ").append(valueAck).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
