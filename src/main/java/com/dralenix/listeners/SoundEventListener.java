/*
 * Two callbacks that receive a SoundEvent, one for alarm events and one for doorbell events.
 */
package com.dralenix.listeners;

import com.dralenix.api.messages.beonevents.SoundEvent;

public interface SoundEventListener {
    void onAlarmSoundEventReceived(SoundEvent soundEvent);
    void onDoorbellSoundEventReceived(SoundEvent soundEvent);
}
