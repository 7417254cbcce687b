/*
 * Keeps only BeonEventMessage values whose event is a SoundEvent. A null event fails instanceof
 * and is rejected.
 */
package com.dralenix.api.filters;

import com.dralenix.api.messages.beon.BeonEventMessage;
import com.dralenix.api.messages.beonevents.SoundEvent;

import rx.functions.Func1;

public class SoundEventFilter implements Func1<BeonEventMessage, Boolean> {

    @Override
    public Boolean call(BeonEventMessage message) {
        return message.getEvent() instanceof SoundEvent;
    }
}
