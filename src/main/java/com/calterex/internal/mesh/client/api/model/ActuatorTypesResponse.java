/*
 * Holds the reply to an actuator types query: a status, a status URL and a list of ActuatorTypes
 * entries, each with a device id and its supported sensor types. Only the list has a getter, under
 * the JSON key "types", while toString prints all three fields.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of Types API for model Actuator
 **/

@ApiModel(description = "Response Object of Types API for model Actuator")

public class ActuatorTypesResponse {

    /**
     * Status values the reply can hold; the status field stays null until something assigns it.
     */
    public enum ActuatorTypesStatus {
        Pending, Completed, TimeOut
    }

    /**
     * The lone semicolon is an empty member declaration and changes nothing.
     */
    ;
    private ActuatorTypesStatus status = null;
    private String statusUrl = null;
    private List<ActuatorTypes> types = new ArrayList<ActuatorTypes>();

    /**
     * The actual Actuator Types response object
     **/
    @JsonProperty("types")
    @ApiModelProperty(required = false, value = "The actual Actuator Types response object")
    public List<ActuatorTypes> getTypes() {
        return types;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ActuatorTypesResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  types: ").append(types).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
