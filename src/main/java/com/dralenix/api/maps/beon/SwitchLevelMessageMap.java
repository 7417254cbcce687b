/*
 * Narrows a CsrMeshMessage to SwitchLevelMessage inside an RxJava map operator.
 */
package com.dralenix.api.maps.beon;

import com.dralenix.api.messages.beon.SwitchLevelMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.BeonErrorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class SwitchLevelMessageMap implements Func1<CsrMeshMessage, SwitchLevelMessage> {

    @Override
    public SwitchLevelMessage call(CsrMeshMessage message) {
        if (message instanceof SwitchLevelMessage) {
            return (SwitchLevelMessage) message;
        } else if (message instanceof BeonErrorMessage) {
            BeonErrorMessage errorMessage = (BeonErrorMessage) message;
            // A BeonErrorMessage becomes an IllegalStateException with its own text.
            // OnErrorThrowable.from wraps it so the operator passes it to onError.
            throw OnErrorThrowable.from(new IllegalStateException(errorMessage.getErrorMessage()));
        }
        // Null, and any message that is neither type, fails with 'casting error'.
        throw OnErrorThrowable.from(new IllegalStateException("casting error"));
    }
}
