/*
 * Casts a CsrMeshMessage to SetAlarmInformationMessage for an RxJava 1 stream, returning the same
 * object when the type matches.
 */
package com.dralenix.api.maps.soundcoprocessor;

import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.SoundCoprocessorErrorMessage;
import com.dralenix.api.messages.soundcoprocessor.SetAlarmInformationMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class SetAlarmInformationMessageMap implements Func1<CsrMeshMessage, SetAlarmInformationMessage> {


    @Override
    public SetAlarmInformationMessage call(CsrMeshMessage incomingMessage) {
        if (incomingMessage instanceof SetAlarmInformationMessage) {
            return (SetAlarmInformationMessage) incomingMessage;
        }

        // A SoundCoprocessorErrorMessage fails with its own text, and the OnErrorThrowable wrapper
        // lets a map operator pass it to onError.
        if (incomingMessage instanceof SoundCoprocessorErrorMessage) {
            SoundCoprocessorErrorMessage error = (SoundCoprocessorErrorMessage) incomingMessage;
            throw OnErrorThrowable.from(new IllegalStateException(error.getErrorMessage()));
        } else {
            // Every other input, null and CsrErrorMessage included, fails with "casting error".
            throw OnErrorThrowable.from(new IllegalStateException("casting error"));
        }
    }
}
