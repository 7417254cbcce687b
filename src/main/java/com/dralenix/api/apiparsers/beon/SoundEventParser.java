/*
 * Maps a sound-type byte to a SoundEvent for a device: 0 gives a doorbell event and 1 an alarm.
 */
package com.dralenix.api.apiparsers.beon;

import com.dralenix.api.messages.beonevents.SoundEvent;

public class SoundEventParser {

    public static SoundEvent parseToModel(int deviceId, byte typeByte) {
        SoundEvent model = null;
        // Any other byte matches no case, so the method returns null and callers must check for
        // it.
        switch (typeByte) {
            case 0x00: {
                model = new SoundEvent(deviceId, SoundEvent.TYPE.DOORBELL);
            } break;
            case 0x01: {
                model = new SoundEvent(deviceId, SoundEvent.TYPE.ALARM);
            } break;
        }
        return model;
    }
}
