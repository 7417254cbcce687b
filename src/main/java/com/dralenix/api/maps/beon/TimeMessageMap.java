/*
 * Casts replies to TimeMessage. The returned object is the same instance, and only its static type
 * changes.
 */
package com.dralenix.api.maps.beon;

import com.dralenix.api.messages.beon.TimeMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.BeonErrorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class TimeMessageMap implements Func1<CsrMeshMessage, TimeMessage> {

    @Override
    public TimeMessage call(CsrMeshMessage message) {
        if (message instanceof TimeMessage) {
            return (TimeMessage) message;
        } else if (message instanceof BeonErrorMessage) {
            BeonErrorMessage errorMessage = (BeonErrorMessage) message;
            // A BeonErrorMessage fails the stream, with its text as the exception message.
            throw OnErrorThrowable.from(new IllegalStateException(errorMessage.getErrorMessage()));
        }
        // Null or any other type fails with 'casting error'.
        throw OnErrorThrowable.from(new IllegalStateException("casting error"));
    }
}
