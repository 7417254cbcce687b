/*
 * Base event holding an optional device id; getString returns getEventName, which subclasses
 * override to replace the unknown-event default.
 */
package com.dralenix.api.messages.beonevents;

public class BeonEvent {

    private final String UNKNOWN_EVENT = "Unknown event";
    private int deviceId;


    /**
     * Leaves deviceId at 0.
     */
    public BeonEvent() {
    }

    public BeonEvent(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getEventName() {
        return UNKNOWN_EVENT;
    }

    public String getString() {
        return getEventName();
    }

    public String getTitle() {
        return null;
    }

}
