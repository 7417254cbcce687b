/*
 * Casts replies to InfoMessage for a map step. Failures are thrown as IllegalStateExceptions
 * wrapped in OnErrorThrowable, so they end the sequence instead of producing a value.
 */
package com.dralenix.api.maps.beon;

import com.dralenix.api.messages.beon.InfoMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class InfoMessageMap implements Func1<CsrMeshMessage, InfoMessage> {

    @Override
    public InfoMessage call(CsrMeshMessage message) {
        if (message instanceof InfoMessage) {
            return (InfoMessage) message;
        } else if (message instanceof CsrErrorMessage) {
            CsrErrorMessage errorMessage = (CsrErrorMessage) message;
            // Only CsrErrorMessage is treated as a reported error here, and its text becomes the
            // exception message.
            throw OnErrorThrowable.from(new IllegalStateException(errorMessage.getErrorMessage()));
        }
        throw OnErrorThrowable.from(new IllegalStateException("casting error"));
    }
}
