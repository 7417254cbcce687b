package com.dralenix.api.maps.beon;

import com.dralenix.api.messages.beon.InfoMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;

import rx.b.e;
import rx.exceptions.OnErrorThrowable;

/**
 * Narrows a mesh reply to InfoMessage; a CsrErrorMessage becomes an IllegalStateException carrying
 * its own error text.
 */
public class InfoMessageMap implements e<CsrMeshMessage, InfoMessage> {

    @Override
    public InfoMessage call(CsrMeshMessage message) {
        if (message instanceof InfoMessage) {
            return (InfoMessage) message;
        } else if (message instanceof CsrErrorMessage) {
            CsrErrorMessage errorMessage = (CsrErrorMessage) message;
            throw OnErrorThrowable.a(new IllegalStateException(errorMessage.getErrorMessage()));
        }
        // Null or any other message type ends up here.
        throw OnErrorThrowable.a(new IllegalStateException("casting error"));
    }
}
