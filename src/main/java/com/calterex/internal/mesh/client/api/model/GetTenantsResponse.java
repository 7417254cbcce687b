/*
 * Holds one page of a Get Tenants result: a list of TenantInfoResponse items, plus the page
 * number, page size and maximum results reported with it. Each field has a getter tied to its
 * snake_case JSON key, and the class has no setters.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object returned for getting the Tenants based on the user query request
 *
 */
@ApiModel(description = "Response Object for Get Tenants Call")
public class GetTenantsResponse   {

    /**
     * Starts as an empty list, not null, so callers can iterate a fresh object without first
     * checking for null.
     */
    private List<TenantInfoResponse> tenants = new ArrayList<TenantInfoResponse>();
    /**
     * The three paging values are boxed Integers that stay null when unset, so unboxing one into
     * an int then throws NullPointerException.
     */
    private Integer page = null;
    private Integer pageSize = null;
    private Integer maximumResults = null;
    
    /**
     * @return Array of Tenants
     **/
    @JsonProperty("tenants")
    @ApiModelProperty(required = false, value = "Array of Tenants retrieved as per the query parameters.")
    public List<TenantInfoResponse> getTenants() {
        // Returns the list itself, not a copy, so changes made through it alter this object.
        return tenants;
    }

    /**
     * @return Page Number of the response
     **/
    @JsonProperty("page")
    @ApiModelProperty(required = false, value = "Page number of the response.")
	public Integer getPage() {
		return page;
	}

	/**
     * @return Page Size of the response
     **/
    @JsonProperty("page_size")
    @ApiModelProperty(required = false, value = "Page size of the response.")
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
        sb.append("class GetTenantsResponse {\n");
        
        // The list prints through its own toString, which calls each TenantInfoResponse's
        // toString; an empty list prints as [].
        sb.append("  tenants: ").append(tenants).append("\n");
        sb.append("  page: ").append(page).append("\n");
        sb.append("  page_size: ").append(pageSize).append("\n");
        sb.append("  maximum_results: ").append(maximumResults).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
