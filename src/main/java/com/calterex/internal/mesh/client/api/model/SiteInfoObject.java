package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Info Object of a site's meshes and gateway sent along with Create, Update and Get Site Info calls. 
 **/

@ApiModel(description = "Info Object of a site's meshes and gateway sent along with Create, Update and Get Site Info calls.")

public class SiteInfoObject {

    /**
     * A String here, while the callbacks pass the mesh id as an int.
     */
    private String meshId = null;
    /**
     * Starts empty. setGatewaysUuid replaces it with the caller's own list reference.
     */
    private List<String> gatewaysUuid = new ArrayList<String>();

    /**
     * Mesh ID
     **/
    public void setMeshId(String meshId) {
        this.meshId = meshId;
    }


    /**
     * Array of gateways' uuids belonging to the mesh.
     **/
    public void setGatewaysUuid(List<String> gatewaysUuid) {
        // No copy is taken, and null is accepted.
        this.gatewaysUuid = gatewaysUuid;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class SiteInfoObject {\n");

        sb.append("  mesh_id: ").append(meshId).append("\n");
        sb.append("  gateways_uuid: ").append(gatewaysUuid).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
