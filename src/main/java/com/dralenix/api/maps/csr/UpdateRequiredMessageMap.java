/*
 * Converts a CsrMeshMessage into UpdateRequiredMessage for an RxJava 1 map step. Anything else
 * stops the stream with an error.
 */
package com.dralenix.api.maps.csr;

import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.csr.UpdateRequiredMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class UpdateRequiredMessageMap implements Func1<CsrMeshMessage, UpdateRequiredMessage> {


    @Override
    public UpdateRequiredMessage call(CsrMeshMessage incomingMessage) {
        if (incomingMessage instanceof UpdateRequiredMessage) {
            return (UpdateRequiredMessage) incomingMessage;
        }
        // A CsrErrorMessage passes its text on, while other types and null give "casting error".
        if (incomingMessage instanceof CsrErrorMessage) {
            CsrErrorMessage error = (CsrErrorMessage) incomingMessage;
            throw OnErrorThrowable.from(new IllegalStateException(error.getErrorMessage()));
        } else {
            throw OnErrorThrowable.from(new IllegalStateException("casting error"));
        }
    }
}
