/*
 * Narrows a CsrMeshMessage to TrainDoorbellMessage for an RxJava 1 map step, returning a match
 * uncopied and throwing for any other input.
 */
package com.dralenix.api.maps.soundcoprocessor;

import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.SoundCoprocessorErrorMessage;
import com.dralenix.api.messages.soundcoprocessor.TrainDoorbellMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class TrainDoorbellMessageMap implements Func1<CsrMeshMessage, TrainDoorbellMessage> {


    @Override
    public TrainDoorbellMessage call(CsrMeshMessage incomingMessage) {
        if (incomingMessage instanceof TrainDoorbellMessage) {
            return (TrainDoorbellMessage) incomingMessage;
        }

        // A SoundCoprocessorErrorMessage ends the stream with its own text.
        if (incomingMessage instanceof SoundCoprocessorErrorMessage) {
            SoundCoprocessorErrorMessage error = (SoundCoprocessorErrorMessage) incomingMessage;
            throw OnErrorThrowable.from(new IllegalStateException(error.getErrorMessage()));
        } else {
            // Every remaining input, including null and CsrErrorMessage, fails with the generic
            // text "casting error".
            throw OnErrorThrowable.from(new IllegalStateException("casting error"));
        }
    }
}
