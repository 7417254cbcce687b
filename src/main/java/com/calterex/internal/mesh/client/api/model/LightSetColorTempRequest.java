/*
 * Holds the two inputs of a Light SetColorTemp request, a colour temperature and a transition
 * duration, each set by its own setter. toString lists both in a fixed indented format.
 */
package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

/**
 * Request Object for SetColorTemp API for the Light model
 **/
@ApiModel(description = "Request Object for SetColorTemp API for the Light model")
public class LightSetColorTempRequest {


    /**
     * Both start as null. Setting one neither sets nor checks the other, so a request may carry
     * either, both or neither.
     */
    private Integer colorTemperature = null;
    private Integer tempDuration = null;


    /**
     * @param colorTemperature Initialised ColorTemperature value.
     **/
    public void setColorTemperature(Integer colorTemperature) {
        this.colorTemperature = colorTemperature;
    }


    /**
     * @param tempDuration Initialised TempDuration value.
     **/
    public void setTempDuration(Integer tempDuration) {
        this.tempDuration = tempDuration;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LightSetColorTempRequest {\n");

        sb.append("  ColorTemperature: ").append(colorTemperature).append("\n");
        sb.append("  TempDuration: ").append(tempDuration).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
