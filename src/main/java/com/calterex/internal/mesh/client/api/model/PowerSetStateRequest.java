/*
 * Holds the single input of a Power SetState request, the target power mode chosen from Off, On,
 * Standby or OnFromStandby. It is set through setState and printed by toString.
 */
package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

/**
 * Request Object for SetState API for the Power model
 **/
@ApiModel(description = "Request Object for SetState API for the Power model")
public class PowerSetStateRequest {

    public enum State {
        Off, On, Standby, OnFromStandby
    }

    /**
     * Stays null until setState is called, and toString then shows State: null.
     */
    private State state = null;


    /**
     * @param state Initialised State value.
     **/
    public void setState(State state) {
        this.state = state;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PowerSetStateRequest {\n");

        sb.append("  State: ").append(state).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
