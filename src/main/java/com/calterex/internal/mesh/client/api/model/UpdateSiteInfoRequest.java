/*
 * Builds the body for updating a site: callers set a name, a state from SiteState and the list of
 * meshes with their gateway uuids. The class offers setters only, plus toString for logging.
 */
package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Request Object for updating site information.
 **/

@ApiModel(description = "Request Object for updating site information.")

public class UpdateSiteInfoRequest {

    public enum SiteState {
        active, inactive, deleted
    }

    ;
    private String name = null;
    private SiteState state = null;
    private List<SiteInfoObject> meshes = new ArrayList<SiteInfoObject>();

    /**
     * Site Name
     **/
    public void setName(String name) {
        this.name = name;
    }


    /**
     * State of Site
     **/
    public void setState(SiteState state) {
        this.state = state;
    }


    /**
     * Array of meshes and gateways to be associated with the site.
     **/
    public void setMeshes(List<SiteInfoObject> meshes) {
        // Stores the caller's list reference itself, so later changes to that list show in this
        // request; passing null replaces the empty default with null.
        this.meshes = meshes;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class UpdateSiteInfoRequest {\n");

        sb.append("  name: ").append(name).append("\n");
        sb.append("  state: ").append(state).append("\n");
        sb.append("  meshes: ").append(meshes).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
