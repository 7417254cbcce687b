/*
 * Carries a site as returned by a get-site call: its id, name, state and the meshes tied to it.
 * Each field has a getter bound to its JSON key, so all four belong to the mapped shape, and
 * toString gives a multi-line dump for logs.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Site Info Object returned for Get Site Call. 
 **/

@ApiModel(description = "Site Info Object returned for Get Site Call.")

public class SiteInfoResponse {

    /**
     * Each scalar field starts as null, so any of them that is never assigned reads back as null.
     */
    private String siteId = null;
    private String name = null;
    private String state = null;
    /**
     * Starts as an empty list, so a new object returns an empty list from getMeshes rather than
     * null.
     */
    private List<SiteInfoObject> meshes = new ArrayList<SiteInfoObject>();

    /**
     * Site ID
     **/
    @JsonProperty("site_id")
    @ApiModelProperty(required = false, value = "Site ID")
    public String getSiteId() {
        return siteId;
    }


    /**
     * Site Name
     **/
    @JsonProperty("name")
    @ApiModelProperty(required = false, value = "Site Name")
    public String getName() {
        return name;
    }


    /**
     * State of Site: active, inactive or deleted.
     **/
    @JsonProperty("state")
    @ApiModelProperty(required = false, value = "State of Site: active, inactive or deleted.")
    public String getState() {
        // Kept as a plain String, unlike the SiteState enum used in UpdateSiteInfoRequest, so any
        // text is held as given.
        return state;
    }


    /**
     * Array of meshes and gateways associated with the site.
     **/
    @JsonProperty("meshes")
    @ApiModelProperty(required = false, value = "Array of meshes and gateways associated with the site.")
    public List<SiteInfoObject> getMeshes() {
        return meshes;
    }


    /**
     * Nested SiteInfoObject entries print through their own toString, giving one indented block
     * per mesh.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class SiteInfoResponse {\n");

        sb.append("  site_id: ").append(siteId).append("\n");
        sb.append("  name: ").append(name).append("\n");
        sb.append("  state: ").append(state).append("\n");
        sb.append("  meshes: ").append(meshes).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
