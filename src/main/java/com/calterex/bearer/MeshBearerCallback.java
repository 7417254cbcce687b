package com.calterex.bearer;

import com.calterex.csrmesh2.AdvertType;

/**
 * Interface between mesh bearer and generic mesh protocols layer.
 */
public interface MeshBearerCallback {
    /**
     * Called when the bearer has connected and is ready for mesh messages.
     */
    void bluetoothConnected(String name);

    /**
     * Called when the bearer has disconnected, and is no longer ready for mesh messages.
     */
    void bluetoothDisconnected();

    /**
     * Decides what sort of advert it is.
     *
     * @param data manufacturer data of an advert received.
     * @return the {@link com.calterex.csrmesh2.AdvertType} of the advert.
     */
    AdvertType getMeshAdvertType(byte[] data);

    /**
     * Processes a received mesh advert.
     *
     * @param data - manufacturer data of an advert received.
     */
    AdvertType processMeshAdvert(final byte[] data, int rssi);

    /**
     * Called when a mesh notification is received.
     */
    void processMeshNotification(byte[] value);

    /**
     * Notifies the mesh layer after the given timeout.
     */
    void notifyAfterTimeout(long milliseconds);

    /**
     * Cancels a pending timeout notification.
     */
    void cancelTimeout();
}
