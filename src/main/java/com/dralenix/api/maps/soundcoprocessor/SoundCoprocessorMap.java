/*
 * Unwraps a TransmitCoprocessorMessage for an RxJava 1 stream by returning its getCoprocessor()
 * value as the SoundCoprocessorMessage result.
 */
package com.dralenix.api.maps.soundcoprocessor;

import com.dralenix.api.messages.beon.TransmitCoprocessorMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.soundcoprocessor.SoundCoprocessorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class SoundCoprocessorMap implements Func1<CsrMeshMessage, SoundCoprocessorMessage> {


    @Override
    public SoundCoprocessorMessage call(CsrMeshMessage incomingMessage) {
        // No error message type is inspected. Every input that is not a
        // TransmitCoprocessorMessage, null included, throws with the fixed text "cast exception".
        if (incomingMessage instanceof TransmitCoprocessorMessage) {
            TransmitCoprocessorMessage transmitMessage = (TransmitCoprocessorMessage) incomingMessage;
            return transmitMessage.getCoprocessor();
        } else {
            throw OnErrorThrowable.from(new IllegalStateException("cast exception"));
        }
    }
}
