/*
 * Casts each CsrMeshMessage to StatusMessage or fails the sequence, so the map never emits null.
 */
package com.dralenix.api.maps.beon;

import com.dralenix.api.messages.beon.StatusMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.BeonErrorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class StatusMessageMap implements Func1<CsrMeshMessage, StatusMessage> {

    @Override
    public StatusMessage call(CsrMeshMessage message) {
        if (message instanceof StatusMessage) {
            return (StatusMessage) message;
        } else if (message instanceof BeonErrorMessage) {
            BeonErrorMessage errorMessage = (BeonErrorMessage) message;
            // Error replies of type BeonErrorMessage fail with their own text, and nothing here
            // retries.
            throw OnErrorThrowable.from(new IllegalStateException(errorMessage.getErrorMessage()));
        }
        // Everything else, null included, fails with the fixed text 'casting error'.
        throw OnErrorThrowable.from(new IllegalStateException("casting error"));
    }
}
