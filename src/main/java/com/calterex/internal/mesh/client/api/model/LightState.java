/*
 * Describes one light's state as reported by a device: power mode, overall level, red, green and
 * blue levels, colour temperature, a bit field of supported behaviour and the responding device
 * ID. Each is read through a getter whose JSON name matches the capitalised label, such as
 * ColorTemperature, and toString prints all eight in declaration order. Instances are gathered in
 * the list held by LightStateResponse.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "The actual Light State response object")
public class LightState {

    /**
     * Has the same four constants as the power enums of the request and power classes, but it is a
     * separate type. Values must be converted by name to move between them, for example with
     * valueOf(other.name()).
     */
    public enum Power {
        Off, On, Standby, OnFromStandby
    }

    private Power power = null;
    private Integer level = null;
    private Integer red = null;
    private Integer green = null;
    private Integer blue = null;
    private Integer colorTemperature = null;
    /**
     * Packs several flags into one integer. Test a single flag with a mask: (supports & 4) != 0
     * checks the third-lowest bit.
     */
    private Integer supports = null;
    /**
     * Like every field here, it is boxed and starts as null, so unboxing an unset value into an
     * int throws NullPointerException.
     */
    private Integer deviceId = null;

    @JsonProperty("Power")
    @ApiModelProperty(required = false, value = "Power state")
    public Power getPower() {
        return power;
    }

    @JsonProperty("Level")
    @ApiModelProperty(required = false, value = "Light level")
    public Integer getLevel() {
        return level;
    }

    @JsonProperty("Red")
    @ApiModelProperty(required = false, value = "Red light level")
    public Integer getRed() {
        return red;
    }

    @JsonProperty("Green")
    @ApiModelProperty(required = false, value = "Green light level")
    public Integer getGreen() {
        return green;
    }

    @JsonProperty("Blue")
    @ApiModelProperty(required = false, value = "Blue light level")
    public Integer getBlue() {
        return blue;
    }

    @JsonProperty("ColorTemperature")
    @ApiModelProperty(required = false, value = "Colour temperature")
    public Integer getColorTemperature() {
        return colorTemperature;
    }

    @JsonProperty("Supports")
    @ApiModelProperty(required = false, value = "Bit field of supported light behaviour")
    public Integer getSupports() {
        return supports;
    }

    @JsonProperty("DeviceID")
    @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
        return deviceId;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LightState {\n");

        // The enum prints by constant name, for example Power: OnFromStandby, and an unset field
        // prints Power: null.
        sb.append("  Power: ").append(power).append("\n");
        sb.append("  Level: ").append(level).append("\n");
        sb.append("  Red: ").append(red).append("\n");
        sb.append("  Green: ").append(green).append("\n");
        sb.append("  Blue: ").append(blue).append("\n");
        sb.append("  ColorTemperature: ").append(colorTemperature).append("\n");
        sb.append("  Supports: ").append(supports).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
