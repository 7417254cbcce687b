/*
 * Narrows a CsrMeshMessage to AlarmTrainingCompletedMessage as an RxJava 1 Func1, returning a
 * match as the same object and throwing for anything else.
 */
package com.dralenix.api.maps.soundcoprocessor;

import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.SoundCoprocessorErrorMessage;
import com.dralenix.api.messages.soundcoprocessor.AlarmTrainingCompletedMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class AlarmTrainingCompletedMessageMap implements Func1<CsrMeshMessage, AlarmTrainingCompletedMessage> {


    @Override
    public AlarmTrainingCompletedMessage call(CsrMeshMessage incomingMessage) {
        if (incomingMessage instanceof AlarmTrainingCompletedMessage) {
            return (AlarmTrainingCompletedMessage) incomingMessage;
        }

        // Only SoundCoprocessorErrorMessage supplies its own text here. A CsrErrorMessage, like
        // any other type or null, falls to the generic "casting error".
        if (incomingMessage instanceof SoundCoprocessorErrorMessage) {
            SoundCoprocessorErrorMessage error = (SoundCoprocessorErrorMessage) incomingMessage;
            throw OnErrorThrowable.from(new IllegalStateException(error.getErrorMessage()));
        } else {
            throw OnErrorThrowable.from(new IllegalStateException("casting error"));
        }
    }
}
