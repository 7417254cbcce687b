package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Request Object required for the Mesh Data API DataSend call
 *
 */
@ApiModel(description = "Request Object of send data API for model Data")
public class DataSendRequest {
	
    /**
     * One Integer per octet, so values are meant to be 0 to 255. The setter keeps the caller's
     * list without copying it or checking the values.
     */
    private List<Integer> dataOctets = new ArrayList<Integer>();


    /**
     * @param dataOctets The data octets to be carried by the packet.
     **/
    public void setDataOctets(List<Integer> dataOctets) {
		this.dataOctets = dataOctets;
	}

	@Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class DataSendRequest {\n");

        sb.append("  DataOctets: ").append(dataOctets).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
