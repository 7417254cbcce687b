/*
 * Holds a device's reported power state and logs its printable form once the state is set in the
 * constructor.
 */
package com.dralenix.api.messages.csr;

import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

public class CsrPowerStateMessage extends CsrMeshMessage {

    private int powerState;

    public CsrPowerStateMessage(int deviceId, int requestId, int csrMessageId, int powerState) {
        super(deviceId, requestId, csrMessageId);
        this.powerState = powerState;
        Logg.ble(getString());
    }

    public int getPowerState() {
        return powerState;
    }

    /**
     * The state can change after construction, and a later change does not appear in the
     * constructor's log line.
     */
    public void setPowerState(int powerState) {
        this.powerState = powerState;
    }

    @Override
    public String getString() {
        return "deviceId: " + HexString.fromInteger(deviceId) + " powerState: " + powerState;
    }

}
