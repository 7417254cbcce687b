/*
 * Lazily created stateless singleton that passes the key-fob-promotion-required flag through to
 * SharedPrefsManager for both reads and writes.
 */
package com.dralenix.managers;

public class KeyFobPromotionManager {
    private static KeyFobPromotionManager singleInstance;

    public static synchronized KeyFobPromotionManager getInstance() {
        if (singleInstance == null) {
            singleInstance = new KeyFobPromotionManager();
        }
        return singleInstance;
    }

    public void setShowPromotionIsRequired(boolean isRequired) {
        SharedPrefsManager.getInstance().setShowKeyFobPromotionIsRequired(isRequired);
    }

    public boolean isShowKeyFobPromotionIsRequired() {
        return SharedPrefsManager.getInstance().isShowKeyFobPromotionIsRequired();
    }

}
