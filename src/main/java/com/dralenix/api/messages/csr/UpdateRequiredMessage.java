/*
 * Signals that a device needs an update and logs its hex device id once built; getString omits the
 * request and message ids.
 */
package com.dralenix.api.messages.csr;

import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

public class UpdateRequiredMessage extends CsrMeshMessage {

    public UpdateRequiredMessage(int deviceId, int requestId, int csrMessageId) {
        super(deviceId, requestId, csrMessageId);
        Logg.ble(getString());
    }

    @Override
    public String getString() {
        return "deviceId: " + HexString.fromInteger(deviceId);
    }

}
