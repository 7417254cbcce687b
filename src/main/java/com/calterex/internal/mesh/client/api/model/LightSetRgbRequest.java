package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

/**
 * Request Object for SetRgb API for the Light model
 **/
@ApiModel(description = "Request Object for SetRgb API for the Light model")
public class LightSetRgbRequest {


    /**
     * Level and the three colour components are separate fields. No setter clamps or checks them,
     * so red = 300 or -1 is stored exactly as given.
     */
    private Integer level = null;
    private Integer red = null;
    private Integer green = null;
    private Integer blue = null;
    private Integer colorDuration = null;


    /**
     * @param level Initialised Level value.
     **/
    public void setLevel(Integer level) {
        this.level = level;
    }


    /**
     * @param red Initialised Red value.
     **/
    public void setRed(Integer red) {
        this.red = red;
    }


    /**
     * @param green Initialised Green value.
     **/
    public void setGreen(Integer green) {
        this.green = green;
    }


    /**
     * @param blue Initialised Blue value.
     **/
    public void setBlue(Integer blue) {
        this.blue = blue;
    }


    /**
     * @param colorDuration Initialised ColorDuration value.
     **/
    public void setColorDuration(Integer colorDuration) {
        this.colorDuration = colorDuration;
    }


    /**
     * Example output with red = 255 and the rest unset: "Level: null, Red: 255, Green: null, Blue:
     * null, ColorDuration: null", one per line.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LightSetRgbRequest {\n");

        sb.append("  Level: ").append(level).append("\n");
        sb.append("  Red: ").append(red).append("\n");
        sb.append("  Green: ").append(green).append("\n");
        sb.append("  Blue: ").append(blue).append("\n");
        sb.append("  ColorDuration: ").append(colorDuration).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
