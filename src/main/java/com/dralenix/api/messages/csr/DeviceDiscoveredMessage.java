/*
 * Describes a device found during discovery by its UUID, UUID hash, signal strength and ttl.
 */
package com.dralenix.api.messages.csr;

import com.dralenix.utils.HexString;

import java.util.UUID;

public class DeviceDiscoveredMessage extends CsrMeshMessage {

    private final UUID uuid;
    private final int uuidHash;
    private final int rssi;
    private final int ttl;

    public DeviceDiscoveredMessage(int csrMessageId, UUID uuid, int uuidHash, int rssi, int ttl) {
        // Passes 0 for the device and request ids, so CsrMeshMessage.filter matches these messages
        // only when it is called with device id 0.
        super(0, 0, csrMessageId);
        this.uuid = uuid;
        this.uuidHash = uuidHash;
        this.rssi = rssi;
        this.ttl = ttl;
    }

    public UUID getUuid() {
        return uuid;
    }

    public int getUuidHash() {
        return uuidHash;
    }

    public int getRssi() {
        return rssi;
    }

    public int getTtl() {
        return ttl;
    }

    @Override
    public String getString() {
        return "uuidHash: " + uuid + " " +
                "uuidHash: " + HexString.fromInteger(uuidHash) + " " +
                "rssi: " + rssi + " " +
                "ttl: " + ttl;
    }

}
