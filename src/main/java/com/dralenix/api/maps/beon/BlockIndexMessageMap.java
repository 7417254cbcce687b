/*
 * Converts each CsrMeshMessage into a BlockIndexMessage or fails the stream, with three outcomes.
 * The expected type passes through, a CsrErrorMessage fails with its text, and anything else, null
 * included, fails with 'casting error'.
 */
package com.dralenix.api.maps.beon;

import com.dralenix.api.messages.beon.BlockIndexMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class BlockIndexMessageMap implements Func1<CsrMeshMessage, BlockIndexMessage> {

    @Override
    public BlockIndexMessage call(CsrMeshMessage message) {
        if (message instanceof BlockIndexMessage) {
            return (BlockIndexMessage) message;
        } else if (message instanceof CsrErrorMessage) {
            CsrErrorMessage errorMessage = (CsrErrorMessage) message;
            throw OnErrorThrowable.from(new IllegalStateException(errorMessage.getErrorMessage()));
        }
        throw OnErrorThrowable.from(new IllegalStateException("casting error"));
    }
}
