// Stands in for the Helpshift support service, which can't be had here: its calls and page requests go to the app's log.
package com.dralenix.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dralenix.utils.Logg;

public class HelpShiftHelper {
    private static final String TAG = "HelpShiftHelper";

    private static HelpShiftHelper sharedInstance;

    public static synchronized HelpShiftHelper getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new HelpShiftHelper();
        }
        return sharedInstance;
    }

    public void login(String userId, String userName, String email) {
        Logg.i(TAG, "login: " + userId + " " + userName + " " + email);
    }

    public void logout() {
        Logg.i(TAG, "logout");
    }

    public void addProperty(String key, boolean value) {
        Logg.i(TAG, "property: " + key + " = " + value);
    }

    public void registerDeviceToken(Context context, String token) {
        Logg.i(TAG, "device token registered");
    }

    public void handlePush(Context context, Bundle data) {
        Logg.i(TAG, "push: " + data);
    }

    public void setIsActivityStarted(boolean isActivityStarted) {
        Logg.v(TAG, "activity started: " + isActivityStarted);
    }

    /**
     * The support conversation page.
     */
    public void showHelpPage(Activity activity) {
        Logg.i(TAG, "help page: conversation");
    }

    public void showHelpPage(Activity activity, String faqId) {
        Logg.i(TAG, "help page: faq " + faqId);
    }
}
