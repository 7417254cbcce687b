/*
 * Casts a CsrMeshMessage to TrainAlarmMessage as an RxJava 1 Func1. A match passes through as the
 * same object, and anything else is thrown as an error.
 */
package com.dralenix.api.maps.soundcoprocessor;

import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.SoundCoprocessorErrorMessage;
import com.dralenix.api.messages.soundcoprocessor.TrainAlarmMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class TrainAlarmMessageMap implements Func1<CsrMeshMessage, TrainAlarmMessage> {


    @Override
    public TrainAlarmMessage call(CsrMeshMessage incomingMessage) {
        if (incomingMessage instanceof TrainAlarmMessage) {
            return (TrainAlarmMessage) incomingMessage;
        }

        // A SoundCoprocessorErrorMessage supplies the exception text, wrapped in OnErrorThrowable
        // so the stream ends through onError.
        if (incomingMessage instanceof SoundCoprocessorErrorMessage) {
            SoundCoprocessorErrorMessage error = (SoundCoprocessorErrorMessage) incomingMessage;
            throw OnErrorThrowable.from(new IllegalStateException(error.getErrorMessage()));
        } else {
            // Null and a CsrErrorMessage both end here.
            throw OnErrorThrowable.from(new IllegalStateException("casting error"));
        }
    }
}
