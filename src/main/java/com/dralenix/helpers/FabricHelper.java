/*
 * Lazily created shared instance whose one action makes the app crash through the Crashlytics SDK.
 */
package com.dralenix.helpers;

import com.crashlytics.android.Crashlytics;

public class FabricHelper {
    private static FabricHelper sharedInstance;

    /**
     * Synchronized, so two threads asking at once get the same instance.
     */
    public static synchronized FabricHelper getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new FabricHelper();
        }
        return sharedInstance;
    }

    public void crashApp() {
        Crashlytics.getInstance().crash();
    }
}
