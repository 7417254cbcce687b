// Stand-in for the Crashlytics SDK (com.crashlytics.android), which Maven Central does not serve:
// only the members the app calls; the log goes to android.util.Log, crash() throws.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

public class Crashlytics {

    private static final Crashlytics INSTANCE = new Crashlytics();

    public final CrashlyticsCore core = new CrashlyticsCore();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * A crash on request: throws an index out of bounds, as the SDK's test crash does.
     */
    public void crash() {
        throw new ArrayIndexOutOfBoundsException("crash requested");
    }
}
