/*
 * Holds the result of a CreateTenant call: one tenant ID string, exposed under the JSON key
 * tenant_id and printed by toString.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Return Object required for the CreateTenant API call
 *
 */
@ApiModel(description = "Response Object post Tenant Creation")
public class CreateTenantResponse   {

    /**
     * This class declares no setter for the ID, so it stays null unless it is set by other means.
     */
    private String tenantId = null;
    
    /**
     * @return ID of the created tenant
     **/
    @JsonProperty("tenant_id")
    @ApiModelProperty(required = false, value = "Created Tenant ID")
    public String getTenantId() {
        return tenantId;
    }

	@SuppressWarnings("vararg")
	@Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class CreateTenantResponse {\n");
        
        // An unset ID prints as "tenant_id: null".
        sb.append("  tenant_id: ").append(tenantId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
