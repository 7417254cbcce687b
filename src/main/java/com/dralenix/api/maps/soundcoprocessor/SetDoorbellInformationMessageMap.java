/*
 * Narrows a CsrMeshMessage to SetDoorbellInformationMessage as an RxJava 1 Func1. A match is
 * returned as the same reference, and any other input is turned into an error.
 */
package com.dralenix.api.maps.soundcoprocessor;

import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.SoundCoprocessorErrorMessage;
import com.dralenix.api.messages.soundcoprocessor.SetDoorbellInformationMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class SetDoorbellInformationMessageMap implements Func1<CsrMeshMessage, SetDoorbellInformationMessage> {


    @Override
    public SetDoorbellInformationMessage call(CsrMeshMessage incomingMessage) {
        if (incomingMessage instanceof SetDoorbellInformationMessage) {
            return (SetDoorbellInformationMessage) incomingMessage;
        }

        // Only a SoundCoprocessorErrorMessage gives its own text to the thrown
        // IllegalStateException.
        if (incomingMessage instanceof SoundCoprocessorErrorMessage) {
            SoundCoprocessorErrorMessage error = (SoundCoprocessorErrorMessage) incomingMessage;
            throw OnErrorThrowable.from(new IllegalStateException(error.getErrorMessage()));
        } else {
            // Null, a CsrErrorMessage or any other type reports "casting error".
            throw OnErrorThrowable.from(new IllegalStateException("casting error"));
        }
    }
}
