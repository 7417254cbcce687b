/*
 * Stores the raw bytes of a message together with a device id and logs them in hex on
 * construction. The header and id fields are not set.
 */
package com.dralenix.api.messages.beon;

import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

public class UnknownMessage extends BeonMeshMessage {

    private static final String TITLE = "Unknown bulb message";
    private byte[] byteArray;

    public UnknownMessage(int deviceId, byte[] byteArray) {
        this.deviceId = deviceId;
        this.byteArray = byteArray;
        Logg.ble(getString());
    }

    @Override
    public String getString() {
        return "deviceId: " +HexString.fromInteger(deviceId)+ " data: " + HexString.fromBytes(byteArray);
    }
}
