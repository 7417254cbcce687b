/*
 * Holds the reply to a Data send call: a status and a status URL, each with its own getter and
 * both printed by toString.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;

/**
 * Return Object for the Mesh Data API send call
 *
 */
@ApiModel(description = "Response Object for Data send transaction api")
public class DataReceivedResponse
{
	/**
	 * There are only two states, with no TimeOut as in ConfigParametersStatus.
	 */
	public enum DataReceivedStatus {Pending, Completed};

	private DataReceivedStatus status = null;
    private String statusUrl = null;

    public DataReceivedStatus getStatus() {
        return status;
    }

    /**
     * Binds this getter to the JSON key status_url. getStatus has no such annotation, so its key
     * follows the getter name, status.
     */
    @JsonProperty("status_url")
    public String getStatusUrl() {
        return statusUrl;
    }

	@SuppressWarnings("vararg")
	@Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class DataReceivedResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
