/*
 * Describes one device's answer to a ping: the arbitrary data it returned, the time-to-live and
 * signal strength seen on receipt, and the responding device ID. Each is read through a getter
 * whose JSON name is the capitalised label, such as TTLAtRx, and toString prints them in that
 * order.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "The actual Ping Response response object")
public class PingResponse {

    /**
     * Starts empty, so a reply with no data yields an empty list, printed as []. Three values
     * print as [1, 2, 3].
     */
    private List<Integer> arbitraryData = new ArrayList<Integer>();
    private Integer ttlAtRx = null;
    private Integer rssiAtRx = null;
    private Integer deviceId = null;

    @JsonProperty("ArbitraryData")
    @ApiModelProperty(required = false, value = "Arbitrary data")
    public List<Integer> getArbitraryData() {
        // Returns the field itself rather than a copy.
        return arbitraryData;
    }

    @JsonProperty("TTLAtRx")
    @ApiModelProperty(required = false, value = "Time to live when received")
    public Integer getTtlAtRx() {
        return ttlAtRx;
    }

    @JsonProperty("RSSIAtRx")
    @ApiModelProperty(required = false, value = "Receiver signal strength when received")
    public Integer getRssiAtRx() {
        return rssiAtRx;
    }

    @JsonProperty("DeviceID")
    @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
        return deviceId;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PingResponse {\n");

        sb.append("  ArbitraryData: ").append(arbitraryData).append("\n");
        // A TTL left unset prints as TTLAtRx: null, not 0.
        sb.append("  TTLAtRx: ").append(ttlAtRx).append("\n");
        sb.append("  RSSIAtRx: ").append(rssiAtRx).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
