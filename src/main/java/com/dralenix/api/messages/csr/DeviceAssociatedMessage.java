/*
 * Reports whether association of the device with the given UUID hash succeeded, and logs that
 * result when constructed.
 */
package com.dralenix.api.messages.csr;

import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

public class DeviceAssociatedMessage extends CsrMeshMessage {

    private final boolean success;
    private final int uuidHash;

    public DeviceAssociatedMessage(int deviceId, int requestId, int csrMessageId, int uuidHash, boolean success) {
        super(deviceId, requestId, csrMessageId);
        this.success = success;
        this.deviceId = deviceId;
        this.uuidHash = uuidHash;
        // Logging comes last so that success and uuidHash are set before getString reads them.
        Logg.ble(getString());
    }

    public boolean isSuccess() {
        return success;
    }

    public int getUuidHash() {
        return uuidHash;
    }

    @Override
    public String getString() {
        return "deviceId: " + HexString.fromInteger(deviceId) + " " +
                "uuidHash" + HexString.fromInteger(uuidHash) + " " +
                "success: " + success;

    }

}
