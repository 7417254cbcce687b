/*
 * Converts a CsrMeshMessage into a BearerStateMessage inside an RxJava 1 chain. A matching message
 * is returned uncopied, and every other input is thrown as an error that ends the stream through
 * onError.
 */
package com.dralenix.api.maps.csr;

import com.dralenix.api.messages.csr.BearerStateMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class BearerStateMessageMap implements Func1<CsrMeshMessage, BearerStateMessage> {


    @Override
    public BearerStateMessage call(CsrMeshMessage incomingMessage) {
        if (incomingMessage instanceof BearerStateMessage) {
            return (BearerStateMessage) incomingMessage;
        }
        // The error message's own text becomes the exception message.
        if (incomingMessage instanceof CsrErrorMessage) {
            CsrErrorMessage error = (CsrErrorMessage) incomingMessage;
            throw OnErrorThrowable.from(new IllegalStateException(error.getErrorMessage()));
        } else {
            throw OnErrorThrowable.from(new IllegalStateException("casting error"));
        }
    }
}
