/*
 * Carries the result of a Config GetParameters call: a status, a status URL and a list of
 * ConfigParameters entries. Only the list has a getter, tied to the JSON key parameters; status
 * and statusUrl are read here only by toString.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Return Object required for the Mesh Config API GetParameters call
 *
 */
@ApiModel(description = "Response Object of Parameters API for model Config")
public class ConfigParametersResponse
{
	/**
	 * Unlike DataReceivedStatus, this enum also has a TimeOut state.
	 */
	public enum ConfigParametersStatus {Pending, Completed, TimeOut};

	private ConfigParametersStatus status = null;
    private String statusUrl = null;
    private List<ConfigParameters> parameters = new ArrayList<ConfigParameters>();

	/**
     * @return parameters
     **/
    @JsonProperty("parameters")
    @ApiModelProperty(required = false, value = "The actual Config Parameters response object")
    public List<ConfigParameters> getParameters() {
		// Returns the field itself, not a copy, so a caller's changes alter this object. A fresh
		// object returns an empty list, not null.
		return parameters;
	}

	@SuppressWarnings("vararg")
	@Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class ConfigParametersResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  parameters: ").append(parameters).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
