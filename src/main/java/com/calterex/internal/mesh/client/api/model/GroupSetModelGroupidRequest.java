package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

/**
 * Request Object for SetModelGroupid API for the Group model
 **/
@ApiModel(description = "Request Object for SetModelGroupid API for the Group model")
public class GroupSetModelGroupidRequest {


    /**
     * Four independent boxed fields, each null until its setter runs. No setter checks the range
     * or how the fields relate to one another, so any Integer or null is kept as given.
     */
    private Integer model = null;
    private Integer groupIndex = null;
    private Integer instance = null;
    private Integer groupId = null;


    /**
     * @param model Initialised Model value.
     **/
    public void setModel(Integer model) {
        this.model = model;
    }


    /**
     * @param groupIndex Initialised GroupIndex value.
     **/
    public void setGroupIndex(Integer groupIndex) {
        this.groupIndex = groupIndex;
    }


    /**
     * @param instance Initialised Instance value.
     **/
    public void setInstance(Integer instance) {
        this.instance = instance;
    }


    /**
     * @param groupId Initialised GroupID value.
     **/
    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }


    /**
     * Prints "null" for any field left unset. For example, with only model set to 2 the output
     * reads Model: 2, GroupIndex: null, Instance: null, GroupID: null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class GroupSetModelGroupidRequest {\n");

        sb.append("  Model: ").append(model).append("\n");
        sb.append("  GroupIndex: ").append(groupIndex).append("\n");
        sb.append("  Instance: ").append(instance).append("\n");
        sb.append("  GroupID: ").append(groupId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
