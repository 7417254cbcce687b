/*
 * Carries a device's advertised appearance bytes, short name and UUID hash. Device and request ids
 * are fixed at 0, so CsrMeshMessage.filter matches these messages only when it is called with
 * device id 0.
 */
package com.dralenix.api.messages.csr;

import com.dralenix.utils.HexString;

public class DeviceAppearanceMessage extends CsrMeshMessage {

    private final byte[] appearance;
    private final String shortName;
    private final int uuidHash;

    public DeviceAppearanceMessage(int csrMessageId, byte[] appearance, String shortName, int uuidHash) {
        super(0, 0, csrMessageId);
        this.appearance = appearance;
        this.shortName = shortName;
        this.uuidHash = uuidHash;
    }

    /**
     * Returns the same array the constructor received, so a caller's changes to it are seen here.
     */
    public byte[] getAppearance() {
        return appearance;
    }

    public String getShortName() {
        return shortName;
    }

    public int getUuidHash() {
        return uuidHash;
    }

    @Override
    public String getString() {
        return "appearance: " + HexString.fromBytes(appearance) + " " +
                "uuidHash: " + HexString.fromInteger(uuidHash) + " " +
                "shortName: " + shortName;
    }

}
