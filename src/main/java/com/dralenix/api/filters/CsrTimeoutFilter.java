package com.dralenix.api.filters;

import com.dralenix.api.messages.csr.CsrMeshMessage;

import rx.functions.Func1;

/**
 * Passes only the timeout message that answers the request id given at construction.
 */
public class CsrTimeoutFilter implements Func1<CsrMeshMessage, Boolean> {

    private int requestId;

    public CsrTimeoutFilter(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public Boolean call(CsrMeshMessage message) {
        // 201 is the CSR message id of a timeout; only pass the one for our request
        return (message.getCsrMessageId() == 201 && message.getRequestId() == requestId);
    }
}
