// Stand-in for Crashlytics' core kit (see com.crashlytics.android.Crashlytics): writes each log line to android.util.Log.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {

    public void log(String msg) {
        Log.i("Crashlytics", msg);
    }
}
