package com.calterex.internal.mesh_le;

import android.util.Log;

import com.calterex.csrmesh2.MeshBearer;

/**
 * Sends frames over the bearer and holds the retry defaults new packets take.
 */
final class TransportLayer {

    private static TransportLayer instance;
    private int retries = 3;
    private long timeout = 1000;
    private MeshBearer bearer;
    private int pending;
    private boolean discovering;
    private boolean scanning;

    static synchronized TransportLayer getInstance() {
        if (instance == null) {
            instance = new TransportLayer();
        }
        return instance;
    }

    int getDefaultRetries() {
        return retries;
    }

    void setDefaultRetries(int retries) {
        this.retries = retries;
    }

    long getDefaultTimeout() {
        return timeout;
    }

    void setDefaultTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * A null bearer stops sending: frames are dropped until a bearer is set again.
     */
    synchronized void setBearer(MeshBearer bearer) {
        if (this.bearer != null && scanning) {
            this.bearer.requestScanning(false);
        }
        this.bearer = bearer;
        scanning = false;
        updateScanning();
    }

    void send(Packet packet) {
        byte[] frame = packet.copyPayload();
        ProtocolHandler.getInstance().encode(frame);
        MeshBearer target = bearer;
        if (target == null) {
            Log.w("Mesh:TransportLayer", "No bearer, frame dropped");
            return;
        }
        target.bearerSend(frame);
    }

    /**
     * Counts the requests that wait for a reply. While any wait, or devices are being
     * discovered, the bearer is asked to scan, so that frames sent as mesh adverts are heard too.
     */
    synchronized void setPending(boolean pending) {
        this.pending += pending ? 1 : -1;
        updateScanning();
    }

    synchronized void setDiscovering(boolean discovering) {
        this.discovering = discovering;
        updateScanning();
    }

    private void updateScanning() {
        boolean wanted = pending > 0 || discovering;
        if (bearer != null && wanted != scanning) {
            scanning = wanted;
            bearer.requestScanning(wanted);
        }
    }
}
