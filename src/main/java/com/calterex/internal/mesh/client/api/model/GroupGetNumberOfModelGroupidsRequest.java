package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

/**
 * Request Object required for the Mesh Group API GetNumberOfModelGroupids call
 *
 */
@ApiModel(description = "Request Object for GetNumberOfModelGroupids API for the Group model")
public class GroupGetNumberOfModelGroupidsRequest {
	
    /**
     * Null until set and not range-checked. toString prints it under the name Model.
     */
    private Integer model = null;


    /**
     * @param model The model number.
     **/
    public void setModel(Integer model) {
		this.model = model;
	}

	@Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class GroupGetNumberOfModelGroupidsRequest {\n");
        
        sb.append("  Model: ").append(model).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
