package com.dralenix.api.maps.beon;

import com.dralenix.api.messages.beon.StatsMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.BeonErrorMessage;

import rx.b.e;
import rx.exceptions.OnErrorThrowable;

/**
 * Narrows a mesh reply to StatsMessage; a BeonErrorMessage becomes an IllegalStateException with
 * its text.
 */
public class StatsMessageMap implements e<CsrMeshMessage, StatsMessage> {

    @Override
    public StatsMessage call(CsrMeshMessage message) {
        if (message instanceof StatsMessage) {
            return (StatsMessage) message;
        } else if (message instanceof BeonErrorMessage) {
            BeonErrorMessage errorMessage = (BeonErrorMessage) message;
            throw OnErrorThrowable.a(new IllegalStateException(errorMessage.getErrorMessage()));
        }
        // Null or any other message type ends up here.
        throw OnErrorThrowable.a(new IllegalStateException("casting error"));
    }
}
