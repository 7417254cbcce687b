/*
 * Casts a CsrMeshMessage to CancelAlarmTraining for an RxJava 1 stream. The matching type is
 * returned unchanged and every other input throws.
 */
package com.dralenix.api.maps.soundcoprocessor;

import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.SoundCoprocessorErrorMessage;
import com.dralenix.api.messages.soundcoprocessor.CancelAlarmTraining;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class CancelAlarmTrainingMap implements Func1<CsrMeshMessage, CancelAlarmTraining> {


    @Override
    public CancelAlarmTraining call(CsrMeshMessage incomingMessage) {
        if (incomingMessage instanceof CancelAlarmTraining) {
            return (CancelAlarmTraining) incomingMessage;
        }

        // Error text comes from a SoundCoprocessorErrorMessage. Wrapping it in OnErrorThrowable
        // lets a map operator deliver it through onError.
        if (incomingMessage instanceof SoundCoprocessorErrorMessage) {
            SoundCoprocessorErrorMessage error = (SoundCoprocessorErrorMessage) incomingMessage;
            throw OnErrorThrowable.from(new IllegalStateException(error.getErrorMessage()));
        } else {
            // A CsrErrorMessage is not checked, so it lands here.
            throw OnErrorThrowable.from(new IllegalStateException("casting error"));
        }
    }
}
