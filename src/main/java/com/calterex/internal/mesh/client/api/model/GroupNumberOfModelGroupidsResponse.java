/*
 * Wraps the reply to a Group NumberOfModelGroupids request, holding a list of
 * GroupNumberOfModelGroupids entries, each naming its device, exposed as number_of_model_groupids.
 * It also holds a status from the Pending, Completed and TimeOut enum and a status URL, both
 * printed by toString.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of NumberOfModelGroupids API for model Group
 **/
@ApiModel(description = "Response Object of NumberOfModelGroupids API for model Group")
public class GroupNumberOfModelGroupidsResponse {

    public enum Status {
        Pending, Completed, TimeOut
    }

    private Status status = null;
    private String statusUrl = null;
    /**
     * Begins as an empty list, so with no entries the getter returns an empty list and toString
     * prints [] rather than null.
     */
    private List<GroupNumberOfModelGroupids> numberOfModelGroupids = new ArrayList<GroupNumberOfModelGroupids>();

    @JsonProperty("number_of_model_groupids")
    @ApiModelProperty(required = false, value = "The actual Group NumberOfModelGroupids response object")
    public List<GroupNumberOfModelGroupids> getNumberOfModelGroupids() {
        // Hands back the live list rather than a copy.
        return numberOfModelGroupids;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class GroupNumberOfModelGroupidsResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  number_of_model_groupids: ").append(numberOfModelGroupids).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
