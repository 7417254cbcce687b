/*
 * Wraps one Google Analytics tracker in a lazily created shared instance. init must run before any
 * other call, because it builds the tracker from the tracking id resource. login and logout set or
 * clear the user id sent with later hits.
 */
package com.dralenix.helpers;

import android.content.Context;

import com.dralenix.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsHelper {
    private static final String USER_ID = "&uid";

    private static GoogleAnalyticsHelper sharedInstance;

    private Tracker tracker;

    public static synchronized GoogleAnalyticsHelper getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new GoogleAnalyticsHelper();
        }
        return sharedInstance;
    }

    public void init(Context context) {
        tracker = GoogleAnalytics.getInstance(context).newTracker(context.getString(R.string.ga_tracking_id));
    }

    public void login(String userId, String userName, String email) {
        tracker.set(USER_ID, userId);
    }

    public void logout() {
        tracker.set(USER_ID, null);
    }

    public void sendScreenName(String screenName) {
        // The screen name is set on the tracker before the send, so it stays attached to later
        // hits too.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void sendEvent(String event) {
        // Every event has the category "Event" and the given text as its action.
        tracker.send(new HitBuilders.EventBuilder("Event", event).build());
    }
}
