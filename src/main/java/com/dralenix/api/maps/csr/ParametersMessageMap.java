package com.dralenix.api.maps.csr;

import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.csr.ParametersMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;

import rx.b.e;
import rx.exceptions.OnErrorThrowable;

/**
 * Passes a ParametersMessage through unchanged. Any other input is thrown, so the result is never
 * null.
 */
public class ParametersMessageMap implements e<CsrMeshMessage, ParametersMessage> {


    @Override
    public ParametersMessage call(CsrMeshMessage incomingMessage) {
        if (incomingMessage instanceof ParametersMessage) {
            return (ParametersMessage) incomingMessage;
        }
        // An error message keeps its text. Null and other types are reported as "casting error".
        if (incomingMessage instanceof CsrErrorMessage) {
            CsrErrorMessage error = (CsrErrorMessage) incomingMessage;
            throw OnErrorThrowable.a(new IllegalStateException(error.getErrorMessage()));
        } else {
            throw OnErrorThrowable.a(new IllegalStateException("casting error"));
        }
    }
}
