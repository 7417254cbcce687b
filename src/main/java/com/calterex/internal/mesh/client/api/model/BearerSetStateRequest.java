/*
 * Carries the three bearer settings for a Bearer SetState call. Each is a nullable Integer filled
 * only through its own setter; a field never set stays null and toString prints it as "null". No
 * getters or JSON annotations are declared here.
 */
package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

@ApiModel(description = "Request Object for SetState API for the Bearer model")

public class BearerSetStateRequest  {

    /**
     * Integer rather than int, so a value never set stays null and can be told apart from 0.
     */
    private Integer bearerRelayActive = null;

    private Integer bearerEnabled = null;

    private Integer bearerPromiscuous = null;

  public void setBearerRelayActive(Integer bearerRelayActive) {
        this.bearerRelayActive = bearerRelayActive;
    }
  public void setBearerEnabled(Integer bearerEnabled) {
        this.bearerEnabled = bearerEnabled;
    }
  public void setBearerPromiscuous(Integer bearerPromiscuous) {
        this.bearerPromiscuous = bearerPromiscuous;
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class BearerSetStateRequest {\n");
        sb.append("  BearerRelayActive: ").append(bearerRelayActive).append("\n");
        sb.append("  BearerEnabled: ").append(bearerEnabled).append("\n");
        sb.append("  BearerPromiscuous: ").append(bearerPromiscuous).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
