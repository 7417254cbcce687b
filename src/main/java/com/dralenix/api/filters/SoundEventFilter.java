package com.dralenix.api.filters;

import com.dralenix.api.messages.beon.BeonEventMessage;
import com.dralenix.api.messages.beonevents.SoundEvent;

import rx.b.e;

public class SoundEventFilter implements e<BeonEventMessage, Boolean> {

    @Override
    public Boolean call(BeonEventMessage message) {
        // A null event fails instanceof and is rejected.
        return message.getEvent() instanceof SoundEvent;
    }
}
