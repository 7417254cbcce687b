/*
 * Casts a CsrMeshMessage to ParametersMessage as an RxJava 1 Func1, returning a match unchanged
 * and the same object, not a copy.
 */
package com.dralenix.api.maps.csr;

import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.csr.ParametersMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class ParametersMessageMap implements Func1<CsrMeshMessage, ParametersMessage> {


    @Override
    public ParametersMessage call(CsrMeshMessage incomingMessage) {
        if (incomingMessage instanceof ParametersMessage) {
            return (ParametersMessage) incomingMessage;
        }
        // There are two failure cases: a CsrErrorMessage throws with its own text, and any other
        // input, null too, throws "casting error".
        if (incomingMessage instanceof CsrErrorMessage) {
            CsrErrorMessage error = (CsrErrorMessage) incomingMessage;
            throw OnErrorThrowable.from(new IllegalStateException(error.getErrorMessage()));
        } else {
            throw OnErrorThrowable.from(new IllegalStateException("casting error"));
        }
    }
}
