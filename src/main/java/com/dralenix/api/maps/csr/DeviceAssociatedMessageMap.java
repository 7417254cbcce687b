/*
 * Turns a CsrMeshMessage into a DeviceAssociatedMessage for an RxJava 1 map step, returning the
 * same reference when the type matches.
 */
package com.dralenix.api.maps.csr;

import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.csr.DeviceAssociatedMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class DeviceAssociatedMessageMap implements Func1<CsrMeshMessage, DeviceAssociatedMessage> {


    @Override
    public DeviceAssociatedMessage call(CsrMeshMessage incomingMessage) {
            if (incomingMessage instanceof DeviceAssociatedMessage) {
                return (DeviceAssociatedMessage) incomingMessage;
            }
            // Other inputs throw. A CsrErrorMessage supplies its own text, and everything else,
            // null included, gets the generic "casting error", wrapped so a map operator reports
            // it through onError.
            if (incomingMessage instanceof CsrErrorMessage) {
                CsrErrorMessage error = (CsrErrorMessage) incomingMessage;
                throw OnErrorThrowable.from(new IllegalStateException(error.getErrorMessage()));
            } else {
                throw OnErrorThrowable.from(new IllegalStateException("casting error"));
            }
    }
}
