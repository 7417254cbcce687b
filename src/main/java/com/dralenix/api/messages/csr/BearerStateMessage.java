/*
 * Immutable CSR mesh reply holding relay, bearer and extra-promiscuous settings.
 */
package com.dralenix.api.messages.csr;

public class BearerStateMessage extends CsrMeshMessage {

    /**
     * Boxed Integers let a setting be absent; getString then prints that setting as null rather
     * than failing.
     */
    private final Integer relayEnabled;
    private final Integer bearerEnabled;
    private final Integer extraPromiscuous;

    public BearerStateMessage(int deviceId, int requestId, int scrMessageId, Integer relayEnabled, Integer bearerEnabled, Integer extraPromiscuous) {
        super(deviceId, requestId, scrMessageId);
        this.relayEnabled = relayEnabled;
        this.bearerEnabled = bearerEnabled;
        this.extraPromiscuous = extraPromiscuous;
    }

    @Override
    public String getString() {
        return "relayEnabled: " + relayEnabled + "\n" +
                "bearerEnabled: " + bearerEnabled + "\n" +
                "extraPromiscuous: " + extraPromiscuous;
    }

}
