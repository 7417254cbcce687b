/*
 * Narrows a CsrMeshMessage to AwayModeMessage for an RxJava map step. On a match, the same object
 * is returned, cast.
 */
package com.dralenix.api.maps.beon;

import com.dralenix.api.messages.beon.AwayModeMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.BeonErrorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class AwayModeMessageMap implements Func1<CsrMeshMessage, AwayModeMessage> {

    @Override
    public AwayModeMessage call(CsrMeshMessage message) {
        if (message instanceof AwayModeMessage) {
            return (AwayModeMessage) message;
        } else if (message instanceof BeonErrorMessage) {
            BeonErrorMessage errorMessage = (BeonErrorMessage) message;
            // A BeonErrorMessage fails the stream with its own text. OnErrorThrowable.from wraps
            // the exception so the operator reports it through onError.
            throw OnErrorThrowable.from(new IllegalStateException(errorMessage.getErrorMessage()));
        }
        // Null or any other type gets 'casting error'.
        throw OnErrorThrowable.from(new IllegalStateException("casting error"));
    }
}
