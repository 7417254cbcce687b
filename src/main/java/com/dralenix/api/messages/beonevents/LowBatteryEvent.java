/*
 * An event whose name is fixed to the low-battery label instead of the base class's unknown name.
 */
package com.dralenix.api.messages.beonevents;

public class LowBatteryEvent extends BeonEvent {

    private String eventName = "Low battery";

    @Override
    public String getEventName() {
        return eventName;
    }

}
