/*
 * A device-bound event whose name is taken from its TYPE constant, for example DOORBELL.
 */
package com.dralenix.api.messages.beonevents;

public class SoundEvent extends BeonEvent {

    public static final int ALARM_DETECTED = 0x01;
    public static final int DOORBELL_DETECTED = 0x00;
    public static final int GLASS_BREAK_DETECTED = 0x02;
    public static final int ID = 0x0d;
    private TYPE type;

    public SoundEvent(int deviceId, TYPE type) {
        super(deviceId);
        this.type = type;
    }

    public TYPE getType() {
        return type;
    }

    @Override
    public String getEventName() {
        // Throws NullPointerException if the event was built with a null type.
        return type.toString();
    }


    public enum TYPE {
        DOORBELL,
        ALARM,
        UNKNOWN
    }
}
