/*
 * Carries the inputs of an Attention SetState call: whether to attract attention and for how long.
 * Both fields start null and are filled only through their setters; nothing here reads them back
 * except toString, which prints "null" for any field not yet set.
 */
package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

@ApiModel(description = "Request Object for SetState API for the Attention model")

public class AttentionSetStateRequest  {

    public enum AttractAttentionFlag {
        False,
        True
    };

    private AttractAttentionFlag attractAttention = null;

    private Integer duration = null;

  public void setAttractAttention(AttractAttentionFlag attractAttention) {
        this.attractAttention = attractAttention;
    }
  public void setDuration(Integer duration) {
        this.duration = duration;
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class AttentionSetStateRequest {\n");
        sb.append("  AttractAttention: ").append(attractAttention).append("\n");
        sb.append("  Duration: ").append(duration).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
