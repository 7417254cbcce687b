/*
 * Builds the body for updating a tenant, with a name and a state limited to the three TenantState
 * values; fields are written through setters and read back only through toString.
 */
package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

/**
 * Request Object for Updating tenant information.
 **/

@ApiModel(description = "Request Object for Updating tenant information.")

public class UpdateTenantInfoRequest {

    public enum TenantState {
        active, inactive, deleted
    }

    ;
    private String name = null;
    private TenantState state = null;

    /**
     * Name of tenant
     **/
    public void setName(String name) {
        this.name = name;
    }


    /**
     * State of Tenant
     **/
    public void setState(TenantState state) {
        // A null state stays null and prints as "null" in toString.
        this.state = state;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class UpdateTenantInfoRequest {\n");

        sb.append("  name: ").append(name).append("\n");
        sb.append("  state: ").append(state).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
