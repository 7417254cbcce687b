/*
 * Holds one entry of a Group GetModelGroupid reply: a model number, a group index, an instance, a
 * group ID and the ID of the responding device. Four fields have getters bound to capitalised JSON
 * keys such as GroupID. The instance field has no getter, and toString is its only reader here.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Response Model for the Group API GetModelGroupid call
 *
 */
@ApiModel(description = "The actual Group ModelGroupid response object")
public class GroupModelGroupid   {

    /**
     * All five values are boxed and start as null, and a value that is never set prints as null in
     * toString.
     */
    private Integer model = null;
    private Integer groupIndex = null;
    /**
     * With no getter, this class declares no JSON key for instance.
     */
    private Integer instance = null;
    private Integer groupId = null;
    private Integer deviceId = null;

    /**
     * @return the model number.
     **/
    @JsonProperty("Model")
    @ApiModelProperty(required = false, value = "Model number")
    public Integer getModel() {
		return model;
	}

	/**
	 * @return the index of the GroupID in this model.
	 */
    @JsonProperty("GroupIndex")
    @ApiModelProperty(required = false, value = "Index of the GroupID in this model")
    public Integer getGroupIndex() {
		return groupIndex;
	}

	/**
	 * @return the group identifier.
	 */
    @JsonProperty("GroupID")
    @ApiModelProperty(required = false, value = "Group identifier")
	public Integer getGroupId() {
		// The JSON key is GroupID, not the field name groupId.
		return groupId;
	}

	/**
	 * @return the Id of the responding device
	 */
    @JsonProperty("DeviceID")
    @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
		return deviceId;
	}

	@SuppressWarnings("vararg")
	@Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class GroupModelGroupid {\n");
        
        sb.append("  Model: ").append(model).append("\n");
        sb.append("  GroupIndex: ").append(groupIndex).append("\n");
        sb.append("  Instance: ").append(instance).append("\n");
        sb.append("  GroupID: ").append(groupId).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
