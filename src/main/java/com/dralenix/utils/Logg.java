package com.dralenix.utils;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Logging class.
 * <p/>
 * Writes log entries to the Crashlytics log.
 */
public class Logg extends BaseLog {

    /**
     * Creates the shared Logg instance.
     */
    public static synchronized void createInstance(Context context) {
        // Replaces any existing shared instance. The context is not used.
        Logg.sharedInstance = new Logg();
    }

    @Override
    protected void log(int priority, String tag, String msg) {
        String timestamp = getTimestamp();
        String userId = getUserId();
        String callerInfo = getCallerInfo(4);
        String priorityString = getPriorityString(priority);
        String message = timestamp + " " + userId + " " + (tag == null ? APP_TAG : tag + " ") + priorityString + ": " + callerInfo + (msg == null ? "" : " - " + msg);
        Crashlytics.getInstance().core.log(message);
    }


    /**
     * Verbose entries are never written.
     */
    @Override
    protected void logv(String tag, String msg) {
        // Skip verbose logs.
    }
}
