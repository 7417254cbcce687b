/*
 * Wraps the reply to a sensor value read: a status, a status URL and a list of SensorValue2
 * entries, each holding up to two typed readings and the responding device id. Only the list is
 * exposed, through getValue under the JSON key "value".
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of Value API for model Sensor
 **/

@ApiModel(description = "Response Object of Value API for model Sensor")

public class SensorValueResponse {

    public enum SensorValueStatus {
        Pending, Completed, TimeOut
    }

    ;
    private SensorValueStatus status = null;
    private String statusUrl = null;
    private List<SensorValue2> value = new ArrayList<SensorValue2>();

    /**
     * The actual Sensor Value response object
     **/
    @JsonProperty("value")
    @ApiModelProperty(required = false, value = "The actual Sensor Value response object")
    public List<SensorValue2> getValue() {
        return value;
    }


    /**
     * Unset status and statusUrl print as "null", and the list prints through its own toString,
     * which nests each SensorValue2 block inside this one.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class SensorValueResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  value: ").append(value).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
