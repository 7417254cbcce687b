/*
 * Casts each CsrMeshMessage in an RxJava 1 stream to CsrFirmwareVersionMessage, returning the same
 * object when the type matches.
 */
package com.dralenix.api.maps.csr;

import com.dralenix.api.messages.csr.CsrFirmwareVersionMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class CsrFirmwareVersionMap implements Func1<CsrMeshMessage, CsrFirmwareVersionMessage> {


    @Override
    public CsrFirmwareVersionMessage call(CsrMeshMessage incomingMessage) {
        if (incomingMessage instanceof CsrFirmwareVersionMessage) {
            return (CsrFirmwareVersionMessage) incomingMessage;
        }
        // A CsrErrorMessage is reported with its own text. Because the target type is tested
        // first, a message matching both checks passes through instead of failing.
        if (incomingMessage instanceof CsrErrorMessage) {
            CsrErrorMessage error = (CsrErrorMessage) incomingMessage;
            throw OnErrorThrowable.from(new IllegalStateException(error.getErrorMessage()));
        } else {
            throw OnErrorThrowable.from(new IllegalStateException("casting error"));
        }
    }
}
