/*
 * Mesh message with no payload whose printable text always reports that the bridge is
 * disconnected.
 */
package com.dralenix.api.messages;

import com.dralenix.api.messages.csr.CsrMeshMessage;

/**
 * Bridge disconnect message
 */
public class BridgeDisconnectMessage extends CsrMeshMessage {
    public BridgeDisconnectMessage() {
    }

    @Override
    public String getString() {
        return "Bridge is disconnected";
    }
}
