/*
 * Holds a device's CSR firmware version as major and minor numbers and writes it to the BLE log
 * when built. It reports a null title, replacing the base class-name title.
 */
package com.dralenix.api.messages.csr;

import com.dralenix.api.messages.IPrintableMessage;
import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

public class CsrFirmwareVersionMessage extends CsrMeshMessage implements IPrintableMessage {
    private int minorVersion;
    private int majorVersion;

    public CsrFirmwareVersionMessage(int deviceId, int requestId, int csrMessageId, int minorVersion, int majorVersion) {
        super(deviceId, requestId, csrMessageId);
        this.minorVersion = minorVersion;
        this.majorVersion = majorVersion;
        // Runs after both version fields are set, so the log shows the real version.
        Logg.ble(getString());
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    /**
     * Joins major then minor with a dot, for example major 2 and minor 5 give 2.5.
     */
    public String getVersion() {
        return majorVersion + "." + minorVersion;
    }

    @Override
    public String getString() {
        return "deviceId: " + HexString.fromInteger(deviceId) + " csrVersion: " + getVersion();
    }

    @Override
    public String getTitle() {
        return null;
    }

}
