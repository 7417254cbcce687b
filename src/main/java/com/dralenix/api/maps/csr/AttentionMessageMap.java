/*
 * Acts as an RxJava 1 Func1 that narrows a CsrMeshMessage to AttentionMessage, returning a match
 * as the same object and turning any other input into an error.
 */
package com.dralenix.api.maps.csr;

import com.dralenix.api.messages.csr.AttentionMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class AttentionMessageMap implements Func1<CsrMeshMessage, AttentionMessage> {


    @Override
    public AttentionMessage call(CsrMeshMessage incomingMessage) {
        if (incomingMessage instanceof AttentionMessage) {
            return (AttentionMessage) incomingMessage;
        }
        // A CsrErrorMessage keeps its own text, so onError shows that reason instead of the
        // generic one.
        if (incomingMessage instanceof CsrErrorMessage) {
            CsrErrorMessage error = (CsrErrorMessage) incomingMessage;
            throw OnErrorThrowable.from(new IllegalStateException(error.getErrorMessage()));
        } else {
            // Null input also ends here, because instanceof is false for null.
            throw OnErrorThrowable.from(new IllegalStateException("casting error"));
        }
    }
}
