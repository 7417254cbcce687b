/*
 * Extracts the SoundEvent carried inside a BeonEventMessage. It pairs with SoundEventFilter, which
 * lets through the same messages this map accepts.
 */
package com.dralenix.api.maps.beon;

import com.dralenix.api.messages.beon.BeonEventMessage;
import com.dralenix.api.messages.beonevents.BeonEvent;
import com.dralenix.api.messages.beonevents.SoundEvent;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class SoundEventMap implements Func1<BeonEventMessage, SoundEvent> {

    @Override
    public SoundEvent call(BeonEventMessage eventMessage) {
        BeonEvent event = eventMessage.getEvent();
        if (event != null && event instanceof SoundEvent) {
            return (SoundEvent) event;
        }
        // A null event, or one that is not a SoundEvent, ends the stream with 'Cast error'.
        throw OnErrorThrowable.from(new IllegalStateException("Cast error"));
    }
}
