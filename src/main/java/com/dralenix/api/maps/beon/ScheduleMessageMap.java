/*
 * Casts a CsrMeshMessage to ScheduleMessage in an RxJava map. This map checks for
 * BeonErrorMessage, not CsrErrorMessage, as its error type.
 */
package com.dralenix.api.maps.beon;

import com.dralenix.api.messages.beon.ScheduleMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.BeonErrorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class ScheduleMessageMap implements Func1<CsrMeshMessage, ScheduleMessage> {

    @Override
    public ScheduleMessage call(CsrMeshMessage message) {
        if (message instanceof ScheduleMessage) {
            return (ScheduleMessage) message;
        } else if (message instanceof BeonErrorMessage) {
            BeonErrorMessage errorMessage = (BeonErrorMessage) message;
            // The BeonErrorMessage text becomes the IllegalStateException message, and
            // OnErrorThrowable carries it to onError.
            throw OnErrorThrowable.from(new IllegalStateException(errorMessage.getErrorMessage()));
        }
        // Any other input, null included, fails with 'casting error'.
        throw OnErrorThrowable.from(new IllegalStateException("casting error"));
    }
}
