package com.dralenix.api.maps.csr;

import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.csr.DeviceAssociatedMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;

import rx.b.e;
import rx.exceptions.OnErrorThrowable;

/**
 * Passes a DeviceAssociatedMessage through unchanged. Anything else is thrown as an
 * IllegalStateException, never returned as null.
 */
public class DeviceAssociatedMessageMap implements e<CsrMeshMessage, DeviceAssociatedMessage> {


    @Override
    public DeviceAssociatedMessage call(CsrMeshMessage incomingMessage) {
            if (incomingMessage instanceof DeviceAssociatedMessage) {
                return (DeviceAssociatedMessage) incomingMessage;
            }
            // A CsrErrorMessage supplies its own message. Null fails both instanceof tests and
            // ends in "casting error".
            if (incomingMessage instanceof CsrErrorMessage) {
                CsrErrorMessage error = (CsrErrorMessage) incomingMessage;
                throw OnErrorThrowable.a(new IllegalStateException(error.getErrorMessage()));
            } else {
                throw OnErrorThrowable.a(new IllegalStateException("casting error"));
            }
    }
}
