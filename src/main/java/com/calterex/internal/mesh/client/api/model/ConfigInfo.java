package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to a GetInfo request: which kind of information was asked for, its value and the
 * responding device.
 */
@ApiModel(description = "The actual Config Info response object")

public class ConfigInfo  {

    /**
     * Separate from ConfigGetInfoRequest.ConfigInfoType. Both list the same constants in the same
     * order, so names and ordinals line up, and a change to one must be copied to the other to
     * keep it that way.
     */
    public enum ConfigInfoType {
        UUID_low,
        UUID_high,
        Model_low,
        Model_high,
        VID_PID_Version,
        Appearance,
        LastETag
    };

    private ConfigInfoType info = null;

    /**
     * Documented as a 64-bit value but held as a list of 32-bit Integers, so one value needs at
     * least two elements. A full 128-bit UUID needs both a UUID_low and a UUID_high answer.
     */
    private List<Integer> information = new ArrayList<Integer>();

    private Integer deviceId = null;

    /**
     * The type of information. The Info field is an 8-bit unsigned integer that enumerates the information being requested. The following values are defined:0x00 = UUID Low, 0x01 = UUID High, 0x02 = Model Low, 0x03 = Model High.
     **/
    @ApiModelProperty(required = false, value = "The type of information. The Info field is an 8-bit unsigned integer that enumerates the information being requested. The following values are defined:0x00 = UUID Low, 0x01 = UUID High, 0x02 = Model Low, 0x03 = Model High.")
    @JsonProperty("Info")
    public ConfigInfoType getInfo() {
        return info;
    }
    /**
     * Information requested. The Information field is a 64-bit value that contains information determined by the Info field. If the Info field is 0x00, the Information field contains the least significant 64-bits of the DeviceUUID. If the Info field is 0x01, the Information field contains the most significant 64-bits of the DeviceUUID. If the Info field is 0x02, the Information field contains the least significant 64-bits of the ModelsSupported bit-field. If the Info field is 0x03, the Information field contains the most significant 64-bits of the ModelsSupported bit-field.
     **/
    @ApiModelProperty(required = false, value = "Information requested. The Information field is a 64-bit value that contains information determined by the Info field. If the Info field is 0x00, the Information field contains the least significant 64-bits of the DeviceUUID. If the Info field is 0x01, the Information field contains the most significant 64-bits of the DeviceUUID. If the Info field is 0x02, the Information field contains the least significant 64-bits of the ModelsSupported bit-field. If the Info field is 0x03, the Information field contains the most significant 64-bits of the ModelsSupported bit-field.")
    @JsonProperty("Information")
    public List<Integer> getInformation() {
        // Returns the stored list itself, not a copy.
        return information;
    }
    /**
     * Id of the responding device
     **/
    @ApiModelProperty(required = false, value = "Id of the responding device")
    @JsonProperty("DeviceID")
    public Integer getDeviceId() {
        return deviceId;
    }

    /**
     * Null fields print as the word null.
     */
    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class ConfigInfo {\n");
        sb.append("  Info: ").append(info).append("\n");
        sb.append("  Information: ").append(information).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
