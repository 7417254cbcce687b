package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class which holds the response in case of an error in CSRmesh API calls.
 *
 */
@ApiModel(description = "")
public class ErrorResponse {
	
	/**
	 * Read from "status_code" and boxed, so an absent code stays null.
	 */
	private Integer statusCode = null;
    /**
     * Error entries of any shape, held as plain Objects and shown through toString.
     */
    private List<Object> errors = new ArrayList<Object>();


    /**
     * @return Status code for the error
     */
    @JsonProperty("status_code")
    @ApiModelProperty(required = false, value = "Status code for the response error.")
    public Integer getStatusCode() {
		return statusCode;
	}

	@SuppressWarnings("vararg")
	@Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class ErrorResponse {\n");
        
        sb.append("  status_code: ").append(statusCode).append("\n");
        sb.append("  errors: ").append(errors).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
