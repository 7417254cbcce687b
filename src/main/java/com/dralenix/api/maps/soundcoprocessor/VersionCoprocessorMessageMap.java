/*
 * Converts each mesh message in an RxJava stream to the version type. A matching message is cast
 * and returned; any other type ends the stream with an error instead of a value.
 */
package com.dralenix.api.maps.soundcoprocessor;

import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.SoundCoprocessorErrorMessage;
import com.dralenix.api.messages.soundcoprocessor.VersionCoprocessorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

/**
 * Map for casting from {@link CsrMeshMessage} to {@link VersionCoprocessorMessage}
 */
public class VersionCoprocessorMessageMap implements Func1<CsrMeshMessage, VersionCoprocessorMessage> {
    @Override
    public VersionCoprocessorMessage call(CsrMeshMessage msg) {
        if (msg instanceof VersionCoprocessorMessage) {
            return (VersionCoprocessorMessage) msg;
        } else if (msg instanceof SoundCoprocessorErrorMessage) {
            SoundCoprocessorErrorMessage response = (SoundCoprocessorErrorMessage) msg;
            // Turns a device-side error reply into an IllegalStateException that carries the
            // device's error text, and OnErrorThrowable lets RxJava deliver it through onError.
            throw OnErrorThrowable.from(new IllegalStateException(response.getErrorMessage()));
        } else {
            throw OnErrorThrowable.from(new IllegalStateException("casting error"));
        }
    }
}
