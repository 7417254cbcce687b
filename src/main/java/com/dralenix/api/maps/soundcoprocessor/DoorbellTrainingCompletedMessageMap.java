/*
 * Casts a CsrMeshMessage to DoorbellTrainingCompletedMessage inside an RxJava 1 chain. The wanted
 * type is tested first and returned uncopied, while anything else is thrown so the stream ends
 * through onError.
 */
package com.dralenix.api.maps.soundcoprocessor;

import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.SoundCoprocessorErrorMessage;
import com.dralenix.api.messages.soundcoprocessor.DoorbellTrainingCompletedMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class DoorbellTrainingCompletedMessageMap implements Func1<CsrMeshMessage, DoorbellTrainingCompletedMessage> {


    @Override
    public DoorbellTrainingCompletedMessage call(CsrMeshMessage incomingMessage) {
        if (incomingMessage instanceof DoorbellTrainingCompletedMessage) {
            return (DoorbellTrainingCompletedMessage) incomingMessage;
        }

        // Only this error type contributes its own text to the exception.
        if (incomingMessage instanceof SoundCoprocessorErrorMessage) {
            SoundCoprocessorErrorMessage error = (SoundCoprocessorErrorMessage) incomingMessage;
            throw OnErrorThrowable.from(new IllegalStateException(error.getErrorMessage()));
        } else {
            // Any other input, including null or a CsrErrorMessage, reports "casting error".
            throw OnErrorThrowable.from(new IllegalStateException("casting error"));
        }
    }
}
