/*
 * Asks the system connectivity service for the active network on each call and keeps only the
 * context it was given.
 */
package com.dralenix.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckConnectionHelper {
    private Context context;

    public CheckConnectionHelper(Context context) {
        this.context = context;
    }

    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and counts as offline, as does a network that exists but is
        // not yet connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
