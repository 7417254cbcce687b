/*
 * Narrows a CsrMeshMessage to WelcomeHomeMessage for an RxJava map step. It returns only a
 * WelcomeHomeMessage and throws in every other case, so the subscriber gets a typed value or an
 * error.
 */
package com.dralenix.api.maps.beon;

import com.dralenix.api.messages.beon.WelcomeHomeMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.BeonErrorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class WelcomeHomeMessageMap implements Func1<CsrMeshMessage, WelcomeHomeMessage> {

    @Override
    public WelcomeHomeMessage call(CsrMeshMessage message) {
        if (message instanceof WelcomeHomeMessage) {
            return (WelcomeHomeMessage) message;
        } else if (message instanceof BeonErrorMessage) {
            BeonErrorMessage errorMessage = (BeonErrorMessage) message;
            // BeonErrorMessage is the only error type recognised here, and its text becomes the
            // exception message.
            throw OnErrorThrowable.from(new IllegalStateException(errorMessage.getErrorMessage()));
        }
        throw OnErrorThrowable.from(new IllegalStateException("casting error"));
    }
}
