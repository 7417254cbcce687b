/*
 * An event whose name is fixed to the away-mode-end label instead of the base class's unknown
 * name.
 */
package com.dralenix.api.messages.beonevents;

public class AwayModeEndEvent extends BeonEvent {

    private String eventName = "Away mode end";

    @Override
    public String getEventName() {
        return eventName;
    }

}
