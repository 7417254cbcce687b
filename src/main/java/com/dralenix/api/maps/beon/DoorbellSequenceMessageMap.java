/*
 * Maps a CsrMeshMessage to DoorbellSequenceMessage for an RxJava chain.
 */
package com.dralenix.api.maps.beon;

import com.dralenix.api.messages.beon.DoorbellSequenceMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class DoorbellSequenceMessageMap implements Func1<CsrMeshMessage, DoorbellSequenceMessage> {

    @Override
    public DoorbellSequenceMessage call(CsrMeshMessage message) {
        if (message instanceof DoorbellSequenceMessage) {
            return (DoorbellSequenceMessage) message;
        } else if (message instanceof CsrErrorMessage) {
            CsrErrorMessage errorMessage = (CsrErrorMessage) message;
            // A CsrErrorMessage becomes an IllegalStateException holding its text. It is wrapped
            // so the operator reports it through onError rather than emitting a value.
            throw OnErrorThrowable.from(new IllegalStateException(errorMessage.getErrorMessage()));
        }
        // Reached for null or any message that is neither the expected type nor a CsrErrorMessage.
        throw OnErrorThrowable.from(new IllegalStateException("casting error"));
    }
}
