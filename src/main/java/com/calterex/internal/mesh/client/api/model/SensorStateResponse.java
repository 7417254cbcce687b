/*
 * Wraps a response status, a status URL and a list of SensorState entries, and exposes only the
 * list, through a getter under the JSON key state.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of State API for model Sensor")
public class  SensorStateResponse {
  
  public enum ResponseStatus {
    Pending,
    Completed,
    TimeOut,
  }
  /**
   * status and statusUrl have no getter and are read only by toString, which prints null for each
   * until they are assigned.
   */
  private ResponseStatus status = null;
  private String statusUrl = null;
  private List<SensorState> state = new ArrayList<SensorState>();

  /**
   Get The actual Sensor State response object
   @return state
   **/
  @JsonProperty("state")
  @ApiModelProperty(required = false, value = "The actual Sensor State response object")
  public List<SensorState> getState() {
    return state;
  }
  
  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class SensorStateResponse {\n");
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    
    // The list's toString embeds each SensorState's multi-line text between [ and ], separated by
    // commas; an empty list prints [].
    sb.append("  state: ").append(state).append("\n");
    sb.append("}\n");

    return sb.toString();
  }

}
