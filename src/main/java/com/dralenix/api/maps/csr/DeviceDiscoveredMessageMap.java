/*
 * Narrows a CsrMeshMessage to DeviceDiscoveredMessage for an RxJava 1 stream, returning a match as
 * the same object.
 */
package com.dralenix.api.maps.csr;

import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.csr.DeviceDiscoveredMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class DeviceDiscoveredMessageMap implements Func1<CsrMeshMessage, DeviceDiscoveredMessage> {


    @Override
    public DeviceDiscoveredMessage call(CsrMeshMessage incomingMessage) {
        if (incomingMessage instanceof DeviceDiscoveredMessage) {
            return (DeviceDiscoveredMessage) incomingMessage;
        }
        // A CsrErrorMessage is surfaced as an IllegalStateException with its text, wrapped in
        // OnErrorThrowable so the stream ends through onError.
        if (incomingMessage instanceof CsrErrorMessage) {
            CsrErrorMessage error = (CsrErrorMessage) incomingMessage;
            throw OnErrorThrowable.from(new IllegalStateException(error.getErrorMessage()));
        } else {
            // Unexpected types and null get a fixed text.
            throw OnErrorThrowable.from(new IllegalStateException("casting error"));
        }
    }
}
