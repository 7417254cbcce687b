/*
 * Holds the result of a CreateSite call: one site ID string, exposed under the JSON key site_id
 * and printed by toString.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Return Object required for the CreateSite API call
 *
 */
@ApiModel(description = "Response Object post site creation.")
public class CreateSiteResponse   {

    /**
     * This class declares no setter for the ID, so it stays null unless it is set by other means.
     */
    private String siteId = null;
    /**
     * @return the ID of the site
     **/
    @JsonProperty("site_id")
    @ApiModelProperty(required = false, value = "Site ID")
    public String getSiteId() {
        return siteId;
    }
    
	@SuppressWarnings("vararg")
	@Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class CreateSiteResponse {\n");
        
        // An unset ID prints as "site_id: null".
        sb.append("  site_id: ").append(siteId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
