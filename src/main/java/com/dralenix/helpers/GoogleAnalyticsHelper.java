// Stands in for Google Analytics, which can't be had here: screen names and events go to the app's log.
package com.dralenix.helpers;

import com.dralenix.utils.Logg;

public class GoogleAnalyticsHelper {
    private static final String TAG = "GoogleAnalyticsHelper";

    private static GoogleAnalyticsHelper sharedInstance;

    public static synchronized GoogleAnalyticsHelper getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new GoogleAnalyticsHelper();
        }
        return sharedInstance;
    }

    public void login(String userId, String userName, String email) {
        Logg.i(TAG, "login: " + userId + " " + userName + " " + email);
    }

    public void logout() {
        Logg.i(TAG, "logout");
    }

    public void sendScreenName(String screenName) {
        Logg.i(TAG, "screen: " + screenName);
    }

    public void sendEvent(String event) {
        Logg.i(TAG, "event: " + event);
    }
}
