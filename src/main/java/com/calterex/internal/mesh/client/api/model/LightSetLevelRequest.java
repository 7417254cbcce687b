package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

/**
 * Request Object for SetLevel API for the Light model
 **/
@ApiModel(description = "Request Object for SetLevel API for the Light model")
public class LightSetLevelRequest {


    /**
     * Null until setLevel is called. No range is enforced here, so any Integer is kept, including
     * a negative one.
     */
    private Integer level = null;


    /**
     * @param level Initialised Level value.
     **/
    public void setLevel(Integer level) {
        this.level = level;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LightSetLevelRequest {\n");

        sb.append("  Level: ").append(level).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
