/*
 * Holds one status URL, exposed under the JSON name status_url, and prints it.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Structure to hole Hateos link.")
public class  ResponseLink {
  
  private String statusUrl = null;

  /**
   * Status URL for rest api
   **/
  @JsonProperty("status_url")
  @ApiModelProperty(required = false, value = "Status URL for rest api")
  public String getStatusUrl() {
    // Returns null until statusUrl is assigned, and toString then prints status_url: null.
    return statusUrl;
  }
  
  
  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ResponseLink {\n");
    
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("}\n");

    return sb.toString();
  }

}
