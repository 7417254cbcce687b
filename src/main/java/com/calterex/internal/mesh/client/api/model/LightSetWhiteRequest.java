package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

/**
 * Request Object for SetWhite API for the Light model
 **/
@ApiModel(description = "Request Object for SetWhite API for the Light model")
public class LightSetWhiteRequest {


    /**
     * Level and duration are set independently. Either may be left null, and toString then prints
     * null for it.
     */
    private Integer level = null;
    private Integer duration = null;


    /**
     * @param level Initialised Level value.
     **/
    public void setLevel(Integer level) {
        this.level = level;
    }


    /**
     * @param duration Initialised Duration value.
     **/
    public void setDuration(Integer duration) {
        this.duration = duration;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LightSetWhiteRequest {\n");

        sb.append("  Level: ").append(level).append("\n");
        sb.append("  Duration: ").append(duration).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
