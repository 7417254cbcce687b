/*
 * Carries the reply to a Group ModelGroupid request: a status, a status URL and a list of result
 * entries. The entry list is exposed to Jackson under model_groupid through its getter. Status and
 * statusUrl are read only by toString here.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of ModelGroupid API for model Group
 **/
@ApiModel(description = "Response Object of ModelGroupid API for model Group")
public class GroupModelGroupidResponse {

    public enum Status {
        Pending, Completed, TimeOut
    }

    private Status status = null;
    private String statusUrl = null;
    /**
     * Begins as an empty list rather than null, so a reply with no entries still gives callers a
     * list to iterate.
     */
    private List<GroupModelGroupid> modelGroupid = new ArrayList<GroupModelGroupid>();

    @JsonProperty("model_groupid")
    @ApiModelProperty(required = false, value = "The actual Group ModelGroupid response object")
    public List<GroupModelGroupid> getModelGroupid() {
        // Returns the stored list itself, not a copy, so changes a caller makes to it change this
        // response.
        return modelGroupid;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class GroupModelGroupidResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  model_groupid: ").append(modelGroupid).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
