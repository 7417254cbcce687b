/*
 * Holds one page of a Get Sites result: a list of SiteInfoResponse items, plus the page number,
 * page size and maximum results reported with it. Each field has a getter tied to its snake_case
 * JSON key, and the class has no setters.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Return Object required for the Sites API call
 *
 */
@ApiModel(description = "Response Object for Get Sites Call.")
public class GetSitesResponse   {

    /**
     * Starts as an empty list, not null, so callers can iterate a fresh object without a null
     * check.
     */
    private List<SiteInfoResponse> sites = new ArrayList<SiteInfoResponse>();
    /**
     * The three paging values are boxed Integers that stay null when unset, so unboxing one into
     * an int then throws NullPointerException.
     */
    private Integer page = null;
    private Integer pageSize = null;
    private Integer maximumResults = null;
	
    /**
     * @return Array of Sites
     **/
    @JsonProperty("sites")
    @ApiModelProperty(required = false, value = "Array of all sites.")
    public List<SiteInfoResponse> getSites() {
		// Returns the list itself, not a copy, so changes made through it alter this object.
		return sites;
	}
    
    /**
     * @return Page Number of the response
     **/
    @JsonProperty("page")
    @ApiModelProperty(required = false, value = "The page number of the response.")
    public Integer getPage() {
		return page;
	}

    /**
     * @return Page size of the response
     **/
    @JsonProperty("page_size")
    @ApiModelProperty(required = false, value = "The page size of the response.")
	public Integer getPageSize() {
		return pageSize;
	}

    /**
     * @return Maximum number of results in the response
     **/
    @JsonProperty("maximum_results")
    @ApiModelProperty(required = false, value = "Maximum number of results in the response.")
	public Integer getMaximumResults() {
		return maximumResults;
	}

	@SuppressWarnings("vararg")
	@Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class GetSitesResponse {\n");
        
        // The list prints through its own toString, which calls each SiteInfoResponse's toString;
        // an empty list prints as [].
        sb.append("  sites: ").append(sites).append("\n");
        sb.append("  page: ").append(page).append("\n");
        sb.append("  page_size: ").append(pageSize).append("\n");
        sb.append("  maximum_results: ").append(maximumResults).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
