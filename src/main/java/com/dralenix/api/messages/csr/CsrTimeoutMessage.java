/*
 * Marks a timed-out CSR mesh request and adds nothing beyond the three base ids.
 */
package com.dralenix.api.messages.csr;

public class CsrTimeoutMessage extends CsrMeshMessage {

    public CsrTimeoutMessage(int deviceId, int requestId, int csrMessageId) {
        super(deviceId, requestId, csrMessageId);
    }

}
