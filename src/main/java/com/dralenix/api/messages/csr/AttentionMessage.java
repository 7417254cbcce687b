/*
 * Immutable CSR mesh reply holding whether a device should attract attention and for how long;
 * getString prints both on separate lines and omits the ids kept by the base class.
 */
package com.dralenix.api.messages.csr;

public class AttentionMessage extends CsrMeshMessage {

    private final boolean attractAttention;
    private final int duration;

    public AttentionMessage(int deviceId, int requestId, int csrMessageId, boolean attractAttention, int duration) {
        super(deviceId, requestId, csrMessageId);
        this.attractAttention = attractAttention;
        this.duration = duration;
    }

    @Override
    public String getString() {
        return "attractAttention: " + attractAttention + "\n" +
                "duration: " + duration;
    }

}
