/*
 * Lets a stream of CsrMeshMessage continue as BeonFirmwareMessage. A match is returned as the same
 * object, cast, so nothing is copied or changed.
 */
package com.dralenix.api.maps.beon;

import com.dralenix.api.messages.beon.BeonFirmwareMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class BeonFirmwareMessageMap implements Func1<CsrMeshMessage, BeonFirmwareMessage> {

    @Override
    public BeonFirmwareMessage call(CsrMeshMessage message) {
        if (message instanceof BeonFirmwareMessage) {
            return (BeonFirmwareMessage) message;
        } else if (message instanceof CsrErrorMessage) {
            CsrErrorMessage errorMessage = (CsrErrorMessage) message;
            // Wrapping in OnErrorThrowable lets RxJava route the failure to onError, with the
            // CsrErrorMessage text as the exception message.
            throw OnErrorThrowable.from(new IllegalStateException(errorMessage.getErrorMessage()));
        }
        throw OnErrorThrowable.from(new IllegalStateException("casting error"));
    }
}
