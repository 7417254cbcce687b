package com.dralenix.managers;

/**
 * Callbacks for bridge connection events, plus two yes/no queries.
 */
public interface BridgeManager {
    void onBridgeConnected();
    void onBridgeDisconnected();
    void onNoBridgeFound();

    boolean isCheckOnlineBulbAvailable();
    boolean shouldDisconnect();

}
