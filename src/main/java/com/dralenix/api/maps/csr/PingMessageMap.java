/*
 * Narrows a CsrMeshMessage to PingMessage inside an RxJava 1 chain, returning the same object when
 * it matches and throwing otherwise.
 */
package com.dralenix.api.maps.csr;

import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.csr.PingMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class PingMessageMap  implements Func1<CsrMeshMessage, PingMessage> {


    @Override
    public PingMessage call(CsrMeshMessage incomingMessage) {
        if (incomingMessage instanceof PingMessage) {
            return (PingMessage) incomingMessage;
        }
        // The thrown OnErrorThrowable holds an IllegalStateException whose text comes from the
        // CsrErrorMessage, so a subscriber sees that reason.
        if (incomingMessage instanceof CsrErrorMessage) {
            CsrErrorMessage error = (CsrErrorMessage) incomingMessage;
            throw OnErrorThrowable.from(new IllegalStateException(error.getErrorMessage()));
        } else {
            throw OnErrorThrowable.from(new IllegalStateException("casting error"));
        }    }
}
