package com.calterex.internal.mesh_le;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calterex.csrmesh2.AdvertType;
import com.calterex.csrmesh2.MeshBearer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.UUID;

/**
 * The mesh controller behind MeshService: settings, association, and the frames the bearer
 * brings in.
 */
public class ArgumentChecker {

    private Handler handler;
    private boolean discoveryFilter;

    public ArgumentChecker(Context context) {
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
        ProtocolHandler.getInstance().setClientHandler(handler);
    }

    public void setBearer(MeshBearer bearer) {
        TransportLayer.getInstance().setBearer(bearer);
    }

    /**
     * The Bluetooth bearer is ready as soon as it is set: message 6.
     */
    public void enableBluetoothBearer() {
        Message.obtain(handler, 6).sendToTarget();
    }

    /**
     * Mesh frames stop going out over Bluetooth.
     */
    public void enableCloudBearer() {
        TransportLayer.getInstance().setBearer(null);
    }

    /**
     * Detaches the bearer and reports the shut down: message 3.
     */
    public void shutDown() {
        TransportLayer.getInstance().setBearer(null);
        if (handler != null) {
            Message.obtain(handler, 3).sendToTarget();
        }
    }

    public AdvertType getMeshAdvertType(byte[] data) {
        try {
            ProtocolHandler.getInstance().decode(data);
            return AdvertType.MESH;
        } catch (ProtocolException e) {
            return AdvertType.UNKNOWN;
        }
    }

    public AdvertType processMeshAdvert(byte[] data, int rssi) {
        return process(data, rssi);
    }

    public void processMeshNotification(byte[] data) {
        process(data, 0);
    }

    /**
     * Announcements of unassociated devices (100, 101) go straight to the client while the
     * discovery filter is on; every other frame goes to the dispatcher.
     */
    private AdvertType process(byte[] data, int rssi) {
        Packet packet;
        try {
            packet = new Packet(Packet.PacketType.MCP, ProtocolHandler.getInstance().decode(data), 0, (byte) rssi, 0);
        } catch (ProtocolException e) {
            Log.d("Mesh:ArgumentChecker", e.getMessage());
            return AdvertType.UNKNOWN;
        }
        int op = packet.getByteAt(2) & 0xFF;
        if (op == 100 || op == 101) {
            if (discoveryFilter) {
                ResponseNotifier.notifyResponse(op, handler, 0, packet);
            }
        } else {
            ProtocolHandler.getInstance().dispatchPacket(packet);
        }
        return AdvertType.MESH;
    }

    /**
     * Turning the filter on also asks every unassociated device to announce itself.
     */
    public void setDeviceDiscoveryFilterEnabled(boolean enabled) {
        discoveryFilter = enabled;
        TransportLayer.getInstance().setDiscovering(enabled);
        if (enabled) {
            ProtocolHandler.request(0, 1, new byte[0], 0);
        }
    }

    /**
     * Gives the device with this uuid hash the id deviceId in our network; answered by 102.
     */
    public int associateDevice(int deviceHash, long authCode, boolean blink, int deviceId) {
        byte[] payload = new byte[9];
        ByteUtils.writeValue(deviceHash, payload, 0, 4, true);
        ByteUtils.writeValue(authCode, payload, 4, 4, true);
        payload[8] = (byte) (blink ? 1 : 0);
        return ProtocolHandler.request(deviceId, 2, payload, 102);
    }

    public void setAttentionPreAssociation(int deviceHash, boolean attract, int duration) {
        byte[] payload = new byte[7];
        ByteUtils.writeValue(deviceHash, payload, 0, 4, true);
        payload[4] = (byte) (attract ? 1 : 0);
        ByteUtils.writeValue(duration, payload, 5, 2, true);
        ProtocolHandler.request(0, 3, payload, 0);
    }

    /**
     * The network key is the first 16 bytes of the SHA-256 of the pass phrase.
     */
    public void setNetworkPassPhrase(String passPhrase) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(passPhrase.getBytes(StandardCharsets.UTF_8));
            KeyStorage.setKey("NETKEY", Arrays.copyOf(digest, 16));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setResendInterval(long interval) {
        TransportLayer.getInstance().setDefaultTimeout(interval);
    }

    public void setRetryCount(int retries) {
        TransportLayer.getInstance().setDefaultRetries(retries);
    }

    public void setTtl(int ttl) {
        ProtocolHandler.ttl = ttl;
    }

    public int getTtl() {
        return ProtocolHandler.ttl;
    }

    public void setControllerAddress(int address) {
        ProtocolHandler.controllerAddress = address;
    }

    public int getControllerAddress() {
        return ProtocolHandler.controllerAddress;
    }

    /**
     * Ends the transaction if it is done; otherwise message 225 reports it still running.
     */
    public void cancelTransaction(int requestId) {
        ProtocolHandler.getInstance().cancelRequest(requestId, false);
    }

    /**
     * Ends the transaction whatever its state.
     */
    public void killTransaction(int requestId) {
        ProtocolHandler.getInstance().cancelRequest(requestId, true);
    }

    public static int getDeviceHashFromUuid(UUID uuid) {
        return uuid.hashCode() & 0x7FFFFFFF;
    }

    /**
     * A short code is 16 hex digits (other characters are skipped): the high 32 bits give the
     * uuid hash, the low 32 bits the authorization code.
     */
    public static int getDeviceHashFromShortCode(String shortCode) {
        return (int) (parseShortCode(shortCode) >>> 32) & 0x7FFFFFFF;
    }

    public static long getAuthorizationCode(String shortCode) {
        return parseShortCode(shortCode) & 0xFFFFFFFFL;
    }

    private static long parseShortCode(String shortCode) {
        return Long.parseUnsignedLong(shortCode.replaceAll("[^0-9A-Fa-f]", ""), 16);
    }
}
