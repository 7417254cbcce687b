/*
 * Narrows replies to SlowFadeMessage. A match is returned unchanged, a BeonErrorMessage fails the
 * stream with its own text, and null or any other type fails it with 'casting error'.
 */
package com.dralenix.api.maps.beon;

import com.dralenix.api.messages.beon.SlowFadeMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.BeonErrorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class SlowFadeMessageMap implements Func1<CsrMeshMessage, SlowFadeMessage> {

    @Override
    public SlowFadeMessage call(CsrMeshMessage message) {
        if (message instanceof SlowFadeMessage) {
            return (SlowFadeMessage) message;
        } else if (message instanceof BeonErrorMessage) {
            BeonErrorMessage errorMessage = (BeonErrorMessage) message;
            // Throwing instead of returning null means downstream steps never receive an empty
            // value.
            throw OnErrorThrowable.from(new IllegalStateException(errorMessage.getErrorMessage()));
        }
        throw OnErrorThrowable.from(new IllegalStateException("casting error"));
    }
}
