/*
 * Filters a CsrMeshMessage down to CsrPowerStateMessage for an RxJava 1 chain. The matching type
 * is returned as is, and a CsrErrorMessage becomes an exception with its text.
 */
package com.dralenix.api.maps.csr;

import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.csr.CsrPowerStateMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class CsrPowerStateMessageMap implements Func1<CsrMeshMessage, CsrPowerStateMessage> {


    @Override
    public CsrPowerStateMessage call(CsrMeshMessage incomingMessage) {
        if (incomingMessage instanceof CsrPowerStateMessage) {
            return (CsrPowerStateMessage) incomingMessage;
        }
        if (incomingMessage instanceof CsrErrorMessage) {
            CsrErrorMessage error = (CsrErrorMessage) incomingMessage;
            throw OnErrorThrowable.from(new IllegalStateException(error.getErrorMessage()));
        } else {
            // Any other message type, or null, fails with the fixed text "casting error".
            throw OnErrorThrowable.from(new IllegalStateException("casting error"));
        }
    }
}
