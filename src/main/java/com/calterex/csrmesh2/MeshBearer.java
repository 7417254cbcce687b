package com.calterex.csrmesh2;

/**
 * The link that carries mesh frames to and from a bridge.
 */
public interface MeshBearer {
    /**
     * Sends one mesh frame.
     */
    void bearerSend(byte[] data);

    /**
     * Asks the bearer to scan for mesh adverts, or to stop.
     */
    void requestScanning(boolean scanning);
}
