/*
 * Holds the inputs of a Ping Request call, a list of arbitrary integers and a response TTL, set
 * through setters and printed by toString.
 */
package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Request Object for Request API for the Ping model
 **/
@ApiModel(description = "Request Object for Request API for the Ping model")
public class PingRequestRequest {


    private List<Integer> arbitraryData = new ArrayList<Integer>();
    private Integer rspTtl = null;


    /**
     * @param arbitraryData Initialised ArbitraryData value.
     **/
    public void setArbitraryData(List<Integer> arbitraryData) {
        // Stores the caller's list reference, not a copy, so later edits to that list show up
        // here. Passing null replaces the default empty list, and toString then prints null.
        this.arbitraryData = arbitraryData;
    }


    /**
     * @param rspTtl Initialised RspTTL value.
     **/
    public void setRspTtl(Integer rspTtl) {
        this.rspTtl = rspTtl;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PingRequestRequest {\n");

        sb.append("  ArbitraryData: ").append(arbitraryData).append("\n");
        sb.append("  RspTTL: ").append(rspTtl).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
