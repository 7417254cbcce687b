package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

/**
 * Request Object required for the Mesh Group API GetModelGroupid call
 *
 */
@ApiModel(description = "Request Object for GetModelGroupid API for the Group model")
public class GroupGetModelGroupidRequest {
	
    /**
     * The model number and groupIndex together pick one GroupID slot. Both are null until set, and
     * neither is range-checked here.
     */
    private Integer model = null;
    private Integer groupIndex = null;


    /**
     * @param model The model number.
     **/
    public void setModel(Integer model) {
		this.model = model;
	}

	/**
     * @param groupIndex Index of the GroupID in the model.
     **/
    public void setGroupIndex(Integer groupIndex) {
		this.groupIndex = groupIndex;
	}

	@Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class GroupGetModelGroupidRequest {\n");
        
        sb.append("  Model: ").append(model).append("\n");
        sb.append("  GroupIndex: ").append(groupIndex).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
