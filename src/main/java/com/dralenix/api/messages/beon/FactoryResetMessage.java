/*
 * Mesh message with no payload fields of its own, defining the request and response codes for a
 * factory reset.
 */
package com.dralenix.api.messages.beon;

import com.dralenix.utils.Logg;

/**
 * Mesh message for restoring default factory settings
 */
public class FactoryResetMessage extends BeonMeshMessage {
    public static final int REQUEST_HDR = 1;
    public static final int REQUEST_ID = 49;

    public static final int RESPONSE_HDR = 1;
    public static final int RESPONSE_ID = 50;

    public FactoryResetMessage(int deviceId, int shortGroupAddress, int longGroupAddress, int beonMessage) {
        super(deviceId, shortGroupAddress, longGroupAddress, beonMessage);

        // Logs after super has set the fields the inherited text reads.
        Logg.ble(getString());
    }

    @Override
    public String getString() {
        return super.getString();
    }
}
