package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Request Object required for the Mesh Config API SetDeviceIdentifier call
 *
 */
@ApiModel(description = "Request Object for SetDeviceIdentifier API for the Config model")
public class ConfigSetDeviceIdentifierRequest {
	
    /**
     * The setter stores the caller's list itself, not a copy, so later changes to that list show
     * up here.
     */
    private List<Integer> deviceHash = new ArrayList<Integer>();
    /**
     * Null until set. toString then prints "DeviceID: null".
     */
    private Integer deviceId = null;

    /**
     * @param deviceHash The DeviceHash of the device
     **/
    public void setDeviceHash(List<Integer> deviceHash) {
		this.deviceHash = deviceHash;
	}
    
    /**
     * @param deviceId The ID to set for that device
     **/
	public void setDeviceId(Integer deviceId) {
		this.deviceId = deviceId;
	}

	@Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class ConfigSetDeviceIdentifierRequest {\n");
        
        sb.append("  DeviceHash: ").append(deviceHash).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
