/*
 * Casts a CsrMeshMessage to BeonEventMessage inside an RxJava map. A CsrErrorMessage is turned
 * into a stream error carrying its own text.
 */
package com.dralenix.api.maps.beon;

import com.dralenix.api.messages.beon.BeonEventMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class BeonEventMessageMap implements Func1<CsrMeshMessage, BeonEventMessage> {

    @Override
    public BeonEventMessage call(CsrMeshMessage message) {
        if (message instanceof BeonEventMessage) {
            return (BeonEventMessage) message;
        } else if (message instanceof CsrErrorMessage) {
            CsrErrorMessage errorMessage = (CsrErrorMessage) message;
            throw OnErrorThrowable.from(new IllegalStateException(errorMessage.getErrorMessage()));
        }
        // Null and every other message type fall through here, because instanceof is false for
        // both.
        throw OnErrorThrowable.from(new IllegalStateException("casting error"));
    }
}
