/*
 * Lazily created shared instance around the Helpshift SDK. init installs the SDK with keys read
 * from string resources. login, logout, push tokens and pushes go straight to Core. Each push also
 * refreshes the support notification count, which is stored in preferences and passed to the
 * listener on the main thread. Opening a help page is guarded by isActivityStarted, which only the
 * caller can reset.
 */
package com.dralenix.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dralenix.R;
import com.dralenix.listeners.SupportNotificationsCountListener;
import com.dralenix.managers.SharedPrefsManager;
import com.dralenix.utils.Logg;
import com.helpshift.All;
import com.helpshift.Core;
import com.helpshift.campaigns.Campaigns;
import com.helpshift.exceptions.InstallException;
import com.helpshift.support.Support;

public class HelpShiftHelper {
    private static final String TAG = "HelpShiftHelper";

    private static HelpShiftHelper sharedInstance;

    private boolean isActivityStarted;
    private SupportNotificationsCountListener notificationsCountListener;

    public static synchronized HelpShiftHelper getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new HelpShiftHelper();
        }
        return sharedInstance;
    }

    public void init(Application application) {
        Core.init(All.getInstance());
        try {
            Core.install(application, application.getString(R.string.helpshift_api_key),
                    application.getString(R.string.helpshift_domain), application.getString(R.string.helpshift_app_id));
        } catch (InstallException e) {
            // A failed install is only logged and not rethrown, so init returns normally.
            Logg.e(TAG, "install failed: " + e.getMessage());
        }
    }

    public void login(String userId, String userName, String email) {
        Core.login(userId, userName, email);
    }

    public void logout() {
        Core.logout();
    }

    public void addProperty(String key, boolean value) {
        Campaigns.addProperty(key, value);
    }

    public void registerDeviceToken(Context context, String token) {
        Logg.i(TAG, "device token registered");
        Core.registerDeviceToken(context, token);
    }

    public void handlePush(Context context, Bundle data) {
        Logg.i(TAG, "push: " + data);
        Core.handlePush(context, data);
        updateNotificationCount();
    }

    /**
     * Keeps the support notification count the SDK answers for the badge and hands it to the
     * listener, the shown screen's activity while it is resumed.
     */
    public void updateNotificationCount() {
        // The handler is bound to the main looper, so handleMessage, and with it the listener,
        // runs on the UI thread.
        Support.getNotificationCount(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The SDK's reply carries the count in the message's Bundle under "value".
                int count = ((Bundle) msg.obj).getInt("value");
                SharedPrefsManager.getInstance().setSupportNotificationCount(count);
                // With no listener set, the count is still saved in preferences.
                if (notificationsCountListener != null) {
                    notificationsCountListener.updateSupportNotificationsCount(count);
                }
            }
        }, null);
    }

    public void setNotificationsCountListener(SupportNotificationsCountListener notificationsCountListener) {
        this.notificationsCountListener = notificationsCountListener;
    }

    public void setIsActivityStarted(boolean isActivityStarted) {
        this.isActivityStarted = isActivityStarted;
    }

    /**
     * The support conversation page.
     */
    public void showHelpPage(Activity activity) {
        // Once the flag is set, later calls do nothing until setIsActivityStarted(false) is
        // called, so two quick taps open only one page.
        if (!isActivityStarted) {
            isActivityStarted = true;
            Support.showConversation(activity);
        }
    }

    /**
     * Same guard as the conversation page, but it opens a single FAQ by its id.
     */
    public void showHelpPage(Activity activity, String faqId) {
        if (!isActivityStarted) {
            isActivityStarted = true;
            Support.showSingleFAQ(activity, faqId);
        }
    }
}
