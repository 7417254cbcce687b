/*
 * Immutable CSR mesh reply carrying transmit interval, transmit duration, receive duty cycle,
 * transmit power and ttl.
 */
package com.dralenix.api.messages.csr;

public class ParametersMessage extends CsrMeshMessage {

    private final int txInterval;
    private final int txDuration;
    private final int rxDutyCycle;
    private final int txPower;
    private final int ttl;

    public ParametersMessage(int deviceId, int requestId, int csrMessageId, int txInterval, int txDuration, int rxDutyCycle, int txPower, int ttl) {
        super(deviceId, requestId, csrMessageId);
        this.txInterval = txInterval;
        this.txDuration = txDuration;
        this.rxDutyCycle = rxDutyCycle;
        this.txPower = txPower;
        this.ttl = ttl;
    }

    @Override
    public String getString() {
        // Prints one parameter per line and leaves out the base ids, which the inherited getters
        // still return.
        return "txInterval: " + txInterval + "\n" +
                "txDuration: " + txDuration + "\n" +
                "rxDutyCycle: " + rxDutyCycle + "\n" +
                "txPower: " + txPower + "\n" +
                "ttl: " + ttl;

    }
}
