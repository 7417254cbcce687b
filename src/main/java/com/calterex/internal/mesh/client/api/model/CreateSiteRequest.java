package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Request Object for creating site
 *
 */
@ApiModel(description = "Request Object for creating site.")
public class CreateSiteRequest {

	/**
	 * The lowercase names are what toString prints: active or inactive.
	 */
	public enum SiteState {active, inactive};
	
    private String name = null;
    private SiteState state = null;
    private List<SiteInfoObject> meshes = new ArrayList<SiteInfoObject>();
	
	/**
	 * @param name Name of the site. This just accepts the value, no validations on this
	 **/
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param state State of the site. The state value has to be either "active" or "inactive"
	 **/
	public void setState(SiteState state) {
		this.state = state;
	}

	/**
	 * Keeps the caller's list, not a copy. Passing null replaces the empty default, and toString
	 * then prints "meshes: null".
	 */
	public void setMeshes(List<SiteInfoObject> meshes) {
		this.meshes = meshes;
	}

	@SuppressWarnings("vararg")
	@Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class CreateSiteRequest {\n");
        
        sb.append("  name: ").append(name).append("\n");
        sb.append("  state: ").append(state).append("\n");
        sb.append("  meshes: ").append(meshes).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
