package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

/**
 * Request Object required for the CreateTenant API call
 * 
 *
 */
@ApiModel(description = "Request Object for Creating Tenant.")
public class CreateTenantRequest {
	
	/**
	 * The lowercase names match the "active" or "inactive" values that setState requires.
	 */
	public enum TenantState {active, inactive};

	/**
	 * There is no explicit initializer, but both fields still default to null.
	 */
	private String name;
	private TenantState state;
	
	/**
	 * @param name Name of the Tenant. This just accepts the value, no validations on this
	 **/
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @param state State of the Tenant. Has to be either "active" or "inactive"
	 **/
	public void setState(TenantState state) {
		this.state = state;
	}

	@SuppressWarnings("vararg")
	@Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class CreateTenantRequest {\n");
        
        sb.append("  name: ").append(name).append("\n");
        sb.append("  state: ").append(state).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
