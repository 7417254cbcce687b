/*
 * Holds tenant details from a get-tenant call: id, name and state, each read through a getter
 * bound to its JSON key. All three start as null, and toString prints them one per line for
 * logging.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Info Object of tenant returned as part of Get Tenant call 
 **/

@ApiModel(description = "Info Object of tenant returned as part of Get Tenant call")

public class TenantInfoResponse {

    private String tenantId = null;
    private String name = null;
    private String state = null;

    /**
     * Tenant ID
     **/
    @JsonProperty("tenant_id")
    @ApiModelProperty(required = false, value = "Tenant ID")
    public String getTenantId() {
        return tenantId;
    }


    /**
     * Name of Tenant
     **/
    @JsonProperty("name")
    @ApiModelProperty(required = false, value = "Name of Tenant")
    public String getName() {
        return name;
    }


    /**
     * State of Tenant.
     **/
    @JsonProperty("state")
    @ApiModelProperty(required = false, value = "State of Tenant.")
    public String getState() {
        // Returned as a raw String, unlike the TenantState enum that UpdateTenantInfoRequest uses,
        // so values other than active, inactive and deleted are held here as given.
        return state;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class TenantInfoResponse {\n");

        sb.append("  tenant_id: ").append(tenantId).append("\n");
        sb.append("  name: ").append(name).append("\n");
        sb.append("  state: ").append(state).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
