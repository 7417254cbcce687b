/*
 * Narrows a CsrMeshMessage to CsrLightLevelMessage as an RxJava 1 Func1, passing a match through
 * unchanged and throwing for anything else.
 */
package com.dralenix.api.maps.csr;

import com.dralenix.api.messages.csr.CsrLightLevelMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class CsrLightLevelMessageMap implements Func1<CsrMeshMessage, CsrLightLevelMessage> {


    @Override
    public CsrLightLevelMessage call(CsrMeshMessage incomingMessage) {
        if (incomingMessage instanceof CsrLightLevelMessage) {
            return (CsrLightLevelMessage) incomingMessage;
        }
        if (incomingMessage instanceof CsrErrorMessage) {
            CsrErrorMessage error = (CsrErrorMessage) incomingMessage;
            // Wrapping in OnErrorThrowable lets an RxJava map operator turn this into an onError
            // signal carrying the error text.
            throw OnErrorThrowable.from(new IllegalStateException(error.getErrorMessage()));
        } else {
            // Null input reaches this branch too.
            throw OnErrorThrowable.from(new IllegalStateException("casting error"));
        }
    }
}
