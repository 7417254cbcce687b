/*
 * Maps a CsrMeshMessage to StatsMessage. Because instanceof decides, a subtype of StatsMessage is
 * accepted too.
 */
package com.dralenix.api.maps.beon;

import com.dralenix.api.messages.beon.StatsMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.BeonErrorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class StatsMessageMap implements Func1<CsrMeshMessage, StatsMessage> {

    @Override
    public StatsMessage call(CsrMeshMessage message) {
        if (message instanceof StatsMessage) {
            return (StatsMessage) message;
        } else if (message instanceof BeonErrorMessage) {
            BeonErrorMessage errorMessage = (BeonErrorMessage) message;
            // A BeonErrorMessage surfaces as an IllegalStateException with its text, wrapped so
            // RxJava delivers it to onError.
            throw OnErrorThrowable.from(new IllegalStateException(errorMessage.getErrorMessage()));
        }
        // Null or any other type fails with 'casting error'.
        throw OnErrorThrowable.from(new IllegalStateException("casting error"));
    }
}
