/*
 * Casts a CsrMeshMessage to TransmitCoprocessorMessage as an RxJava 1 Func1. A match is returned
 * as the same object with its payload still wrapped, while a SoundCoprocessorErrorMessage or any
 * other input is thrown as an error that ends the stream.
 */
package com.dralenix.api.maps.soundcoprocessor;

import com.dralenix.api.messages.beon.TransmitCoprocessorMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.SoundCoprocessorErrorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class TransmitCoprocessorMessageMap implements Func1<CsrMeshMessage, TransmitCoprocessorMessage> {


    private static final int COPROCESSOR_START_INDEX = 2;

    @Override
    public TransmitCoprocessorMessage call(CsrMeshMessage incomingMessage) {
        // SoundCoprocessorMap reads the payload through getCoprocessor().
        if (incomingMessage instanceof TransmitCoprocessorMessage) {
            return (TransmitCoprocessorMessage) incomingMessage;
        }

        // The error message's text becomes the IllegalStateException message.
        if (incomingMessage instanceof SoundCoprocessorErrorMessage) {
            SoundCoprocessorErrorMessage error = (SoundCoprocessorErrorMessage) incomingMessage;
            throw OnErrorThrowable.from(new IllegalStateException(error.getErrorMessage()));
        } else {
            // Null, a CsrErrorMessage and any other type report "casting error".
            throw OnErrorThrowable.from(new IllegalStateException("casting error"));
        }
    }
}
