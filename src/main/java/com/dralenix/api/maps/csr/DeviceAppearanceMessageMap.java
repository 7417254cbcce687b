package com.dralenix.api.maps.csr;

import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.csr.DeviceAppearanceMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;

import rx.b.e;
import rx.exceptions.OnErrorThrowable;

/**
 * Passes a DeviceAppearanceMessage through unchanged. The target type is tested before the error
 * type, so an object matching both is returned.
 */
public class DeviceAppearanceMessageMap implements e<CsrMeshMessage, DeviceAppearanceMessage> {


    @Override
    public DeviceAppearanceMessage call(CsrMeshMessage incomingMessage) {
        if (incomingMessage instanceof DeviceAppearanceMessage) {
            return (DeviceAppearanceMessage) incomingMessage;
        }

        // An error message's text is forwarded. Null or any other type yields "casting error".
        if (incomingMessage instanceof CsrErrorMessage) {
            CsrErrorMessage error = (CsrErrorMessage) incomingMessage;
            throw OnErrorThrowable.a(new IllegalStateException(error.getErrorMessage()));
        } else {
            throw OnErrorThrowable.a(new IllegalStateException("casting error"));
        }
    }
}
