package com.dralenix.api.maps.csr;

import com.dralenix.api.messages.csr.AttentionMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;

import rx.b.e;
import rx.exceptions.OnErrorThrowable;

/**
 * Passes an AttentionMessage through unchanged. Every other input ends in a throw, so a null
 * result is never returned.
 */
public class AttentionMessageMap implements e<CsrMeshMessage, AttentionMessage> {


    @Override
    public AttentionMessage call(CsrMeshMessage incomingMessage) {
        if (incomingMessage instanceof AttentionMessage) {
            return (AttentionMessage) incomingMessage;
        }
        // A CsrErrorMessage passes its own text on. Null and any other type give "casting error".
        if (incomingMessage instanceof CsrErrorMessage) {
            CsrErrorMessage error = (CsrErrorMessage) incomingMessage;
            throw OnErrorThrowable.a(new IllegalStateException(error.getErrorMessage()));
        } else {
            throw OnErrorThrowable.a(new IllegalStateException("casting error"));
        }
    }
}
