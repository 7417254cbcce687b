/*
 * Mesh message that carries a BeonEvent object alongside the usual addressing fields and prints
 * the event's name in its text.
 */
package com.dralenix.api.messages.beon;

import com.dralenix.api.messages.beonevents.BeonEvent;
import com.dralenix.utils.HexString;

/**
 * Events from application's logic
 */
public class BeonEventMessage extends BeonMeshMessage {
    private BeonEvent event;

    public static final int RESPONSE_HDR = 3;
    public static final int RESPONSE_ID = 35;

    public static final int LOW_BATTERY_ID = 7;
    public static final int AWAY_MODE_END_ID = 8;
    public static final int SOUND_ID = 13;

    public BeonEventMessage(int destinationDeviceId, int beonId, int messageId, int extraId, BeonEvent event) {
        super(destinationDeviceId, beonId, messageId, extraId);

        this.event = event;
    }

    public BeonEvent getEvent() {
        return event;
    }

    @Override
    public String getString() {
        // Calls getEventName on the stored event, so building this text with a null event throws.
        return "deviceId: " +
                HexString.fromInteger(deviceId) +
                " event: " + event.getEventName();
    }
}
