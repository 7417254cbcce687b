/*
 * Narrows a CsrMeshMessage to GetAlarmInformationMessage for an RxJava 1 map step, returning a
 * match as the same object.
 */
package com.dralenix.api.maps.soundcoprocessor;

import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.SoundCoprocessorErrorMessage;
import com.dralenix.api.messages.soundcoprocessor.GetAlarmInformationMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class GetAlarmInformationMessageMap implements Func1<CsrMeshMessage, GetAlarmInformationMessage> {


    @Override
    public GetAlarmInformationMessage call(CsrMeshMessage incomingMessage) {
        if (incomingMessage instanceof GetAlarmInformationMessage) {
            return (GetAlarmInformationMessage) incomingMessage;
        }

        // A SoundCoprocessorErrorMessage is thrown as an IllegalStateException carrying its text,
        // wrapped in OnErrorThrowable for onError delivery.
        if (incomingMessage instanceof SoundCoprocessorErrorMessage) {
            SoundCoprocessorErrorMessage error = (SoundCoprocessorErrorMessage) incomingMessage;
            throw OnErrorThrowable.from(new IllegalStateException(error.getErrorMessage()));
        } else {
            // Null and every other type, CsrErrorMessage included, get the fixed text.
            throw OnErrorThrowable.from(new IllegalStateException("casting error"));
        }
    }
}
