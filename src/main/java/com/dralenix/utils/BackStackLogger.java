/*
 * Logs each back stack entry name of a FragmentManager at error level through Logg, from index 0
 * upward, between begin and end marker lines.
 */
package com.dralenix.utils;

import android.support.v4.app.FragmentManager;

public class BackStackLogger {

    private static final String TAG = "BackStackLogger";

    public static void log(FragmentManager fragmentManager) {
        Logg.e(TAG, "--Back stack begin--");

        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            String name = fragmentManager.getBackStackEntryAt(i).getName();
            Logg.e(TAG, "Found fragment: " + name);
        }

        Logg.e(TAG, "--Back stack end--");
    }
}
