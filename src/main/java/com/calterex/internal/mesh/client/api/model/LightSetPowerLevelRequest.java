package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

/**
 * Request Object for SetPowerLevel API for the Light model
 **/
@ApiModel(description = "Request Object for SetPowerLevel API for the Light model")
public class LightSetPowerLevelRequest {

    /**
     * Same four constants as PowerSetStateRequest.State and LightState.Power, but a distinct type.
     * Converting between them needs a name() lookup.
     */
    public enum Power {
        Off, On, Standby, OnFromStandby
    }

    /**
     * Five independent optional fields. Nothing here ties level, levelDuration, sustain or decay
     * to the chosen power, so no combination is rejected.
     */
    private Power power = null;
    private Integer level = null;
    private Integer levelDuration = null;
    private Integer sustain = null;
    private Integer decay = null;


    /**
     * @param power Initialised Power value.
     **/
    public void setPower(Power power) {
        this.power = power;
    }


    /**
     * @param level Initialised Level value.
     **/
    public void setLevel(Integer level) {
        this.level = level;
    }


    /**
     * @param levelDuration Initialised LevelDuration value.
     **/
    public void setLevelDuration(Integer levelDuration) {
        this.levelDuration = levelDuration;
    }


    /**
     * @param sustain Initialised Sustain value.
     **/
    public void setSustain(Integer sustain) {
        this.sustain = sustain;
    }


    /**
     * @param decay Initialised Decay value.
     **/
    public void setDecay(Integer decay) {
        this.decay = decay;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LightSetPowerLevelRequest {\n");

        sb.append("  Power: ").append(power).append("\n");
        sb.append("  Level: ").append(level).append("\n");
        sb.append("  LevelDuration: ").append(levelDuration).append("\n");
        sb.append("  Sustain: ").append(sustain).append("\n");
        sb.append("  Decay: ").append(decay).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
