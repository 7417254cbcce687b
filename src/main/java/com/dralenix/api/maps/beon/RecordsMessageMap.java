/*
 * Gives a stream of CsrMeshMessage the RecordsMessage type. The same object comes back, cast.
 */
package com.dralenix.api.maps.beon;

import com.dralenix.api.messages.beon.RecordsMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class RecordsMessageMap implements Func1<CsrMeshMessage, RecordsMessage> {

    @Override
    public RecordsMessage call(CsrMeshMessage message) {
        if (message instanceof RecordsMessage) {
            return (RecordsMessage) message;
        } else if (message instanceof CsrErrorMessage) {
            CsrErrorMessage errorMessage = (CsrErrorMessage) message;
            // A CsrErrorMessage stops the stream, with its own text as the IllegalStateException
            // message.
            throw OnErrorThrowable.from(new IllegalStateException(errorMessage.getErrorMessage()));
        }
        // Null and unexpected types get the fixed text 'casting error' instead.
        throw OnErrorThrowable.from(new IllegalStateException("casting error"));
    }
}
