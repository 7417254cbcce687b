/*
 * Narrows a CsrMeshMessage to CancelDoorbellTrainingMessage as an RxJava 1 Func1. A match passes
 * through as the same object, and every other input becomes an error.
 */
package com.dralenix.api.maps.soundcoprocessor;

import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.SoundCoprocessorErrorMessage;
import com.dralenix.api.messages.soundcoprocessor.CancelDoorbellTrainingMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class CancelDoorbellTrainingMessageMap implements Func1<CsrMeshMessage, CancelDoorbellTrainingMessage> {


    @Override
    public CancelDoorbellTrainingMessage call(CsrMeshMessage incomingMessage) {
        if (incomingMessage instanceof CancelDoorbellTrainingMessage) {
            return (CancelDoorbellTrainingMessage) incomingMessage;
        }

        // A SoundCoprocessorErrorMessage ends the stream with its own text as the
        // IllegalStateException message.
        if (incomingMessage instanceof SoundCoprocessorErrorMessage) {
            SoundCoprocessorErrorMessage error = (SoundCoprocessorErrorMessage) incomingMessage;
            throw OnErrorThrowable.from(new IllegalStateException(error.getErrorMessage()));
        } else {
            // CsrErrorMessage, other types and null all fail with "casting error".
            throw OnErrorThrowable.from(new IllegalStateException("casting error"));
        }
    }
}
