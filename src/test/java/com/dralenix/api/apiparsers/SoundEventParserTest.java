/*
 * Checks that the sound-type byte chooses the event type and that the device id is carried over; a
 * glass-break code yields null, so no event is made for it.
 */
package com.dralenix.api.apiparsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dralenix.api.apiparsers.beon.SoundEventParser;
import com.dralenix.api.messages.beonevents.SoundEvent;

import org.junit.Test;

public class SoundEventParserTest {

    @Test
    public void soundTypeByteSelectsTheEvent() {
        SoundEvent doorbell = SoundEventParser.parseToModel(7, (byte) SoundEvent.DOORBELL_DETECTED);
        assertEquals(SoundEvent.TYPE.DOORBELL, doorbell.getType());
        assertEquals(7, doorbell.getDeviceId());
        assertEquals(SoundEvent.TYPE.ALARM, SoundEventParser.parseToModel(7, (byte) SoundEvent.ALARM_DETECTED).getType());
        assertNull(SoundEventParser.parseToModel(7, (byte) SoundEvent.GLASS_BREAK_DETECTED));
    }
}
