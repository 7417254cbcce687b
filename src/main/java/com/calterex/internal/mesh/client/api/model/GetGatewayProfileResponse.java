package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Return Object required for the Mesh API call for getting Gateway UUID
 *
 */
@ApiModel(description = "Response Object get gateway uuid response")
public class GetGatewayProfileResponse {
	
	/**
	 * Both values come from the snake_case keys gw_uuid and gw_cgi_basepath, which toString also
	 * prints.
	 */
	private String gwUuid = null;
	/**
	 * The CGI base path is kept as a plain string and is null until filled.
	 */
	private String gwCgiBasepath = null;


    /**
     * @return UUID of the gateway
     **/
    @JsonProperty("gw_uuid")
    @ApiModelProperty(required = false, value = "Gateway UUID")
    public String getGwUuid() {
		return gwUuid;
	}
    
    /**
     * @return base path url of Gateway CGI
     **/
    @JsonProperty("gw_cgi_basepath")
    @ApiModelProperty(required = false, value = "Base path url for CGI.")
	public String getGwCgiBasepath() {
		return gwCgiBasepath;
	}


	@SuppressWarnings("vararg")
	@Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class GetGatewayProfileResponse {\n");
        
        sb.append("  gw_uuid: ").append(gwUuid).append("\n");
        sb.append("  gw_cgi_basepath: ").append(gwCgiBasepath).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
