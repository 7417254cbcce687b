/*
 * Converts a CsrMeshMessage into GetDoorbellInformationMessage as an RxJava 1 Func1. A matching
 * message is returned unchanged, and any other input stops the stream with an error.
 */
package com.dralenix.api.maps.soundcoprocessor;

import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.SoundCoprocessorErrorMessage;
import com.dralenix.api.messages.soundcoprocessor.GetDoorbellInformationMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class GetDoorbellInformationMessageMap implements Func1<CsrMeshMessage, GetDoorbellInformationMessage> {


    @Override
    public GetDoorbellInformationMessage call(CsrMeshMessage incomingMessage) {
        if (incomingMessage instanceof GetDoorbellInformationMessage) {
            return (GetDoorbellInformationMessage) incomingMessage;
        }

        // The error text is read from the SoundCoprocessorErrorMessage, so the subscriber sees
        // that reason.
        if (incomingMessage instanceof SoundCoprocessorErrorMessage) {
            SoundCoprocessorErrorMessage error = (SoundCoprocessorErrorMessage) incomingMessage;
            throw OnErrorThrowable.from(new IllegalStateException(error.getErrorMessage()));
        } else {
            // Unmatched types and null fall back to "casting error", as does a CsrErrorMessage,
            // which is not tested.
            throw OnErrorThrowable.from(new IllegalStateException("casting error"));
        }
    }
}
