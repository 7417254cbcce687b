/*
 * Casts a CsrMeshMessage to DeviceAppearanceMessage as an RxJava 1 Func1, so a stream of mixed
 * mesh messages can be typed for its subscriber.
 */
package com.dralenix.api.maps.csr;

import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.csr.DeviceAppearanceMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class DeviceAppearanceMessageMap implements Func1<CsrMeshMessage, DeviceAppearanceMessage> {


    @Override
    public DeviceAppearanceMessage call(CsrMeshMessage incomingMessage) {
        if (incomingMessage instanceof DeviceAppearanceMessage) {
            return (DeviceAppearanceMessage) incomingMessage;
        }

        // Unmatched input ends the stream with an IllegalStateException, which uses the error
        // message's text when there is one.
        if (incomingMessage instanceof CsrErrorMessage) {
            CsrErrorMessage error = (CsrErrorMessage) incomingMessage;
            throw OnErrorThrowable.from(new IllegalStateException(error.getErrorMessage()));
        } else {
            throw OnErrorThrowable.from(new IllegalStateException("casting error"));
        }
    }
}
