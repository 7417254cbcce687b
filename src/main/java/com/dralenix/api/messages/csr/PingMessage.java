/*
 * Ping reply carrying ttl and, optionally, rssi; each constructor logs the printable form after
 * setting its fields.
 */
package com.dralenix.api.messages.csr;

import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

public class PingMessage extends CsrMeshMessage {

    private int ttl;
    private int rssi;

    /**
     * Without an rssi the field stays 0, so the log shows rssi: 0.
     */
    public PingMessage(int deviceId, int requestId, int commandId, int ttl) {
        // commandId fills the CSR message id held by the base class.
        super(deviceId, requestId, commandId);
        this.ttl = ttl;
        Logg.ble(getString());
    }

    public PingMessage(int deviceId, int requestId, int commandId, int ttl, int rssi) {
        super(deviceId, requestId, commandId);
        this.ttl = ttl;
        this.rssi = rssi;
        Logg.ble(getString());
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    @Override
    public String getString() {
        return "deviceId: " + HexString.fromInteger(deviceId) + "\n" +
                "ttl: " + ttl + "\n" +
                "rssi: " + rssi;
    }

}
