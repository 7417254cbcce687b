/*
 * Wraps a response status, a status URL and a list of SensorTypes entries, and exposes only the
 * list, through a getter under the JSON key types.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of Types API for model Sensor")
public class  SensorTypesResponse {
  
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
  private List<SensorTypes> types = new ArrayList<SensorTypes>();

  /**
   Get The actual Sensor Types response object
   @return types
   **/
  @JsonProperty("types")
  @ApiModelProperty(required = false, value = "The actual Sensor Types response object")
  public List<SensorTypes> getTypes() {
    return types;
  }
  
  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class SensorTypesResponse {\n");
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    
    // Prints the list through each SensorTypes element's toString, so entries appear as nested
    // blocks inside [ ]; the default empty list prints [].
    sb.append("  types: ").append(types).append("\n");
    sb.append("}\n");

    return sb.toString();
  }

}
