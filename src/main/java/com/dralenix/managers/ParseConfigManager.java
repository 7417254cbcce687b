/*
 * Keeps the Parse remote config up to date and reads two video-link strings from it. updateConfig
 * starts a background fetch only when the stored timestamp is missing or at least an hour old;
 * otherwise it completes the callback at once. Either way it returns a new request id.
 * cancelRequest marks an id so that its async result is dropped and its callback never runs. The
 * fetch timestamp lives in SharedPrefsManager and is written only after a successful fetch.
 */
package com.dralenix.managers;

import com.dralenix.asynctasks.Callback;
import com.dralenix.exeptions.ParseExceptionHandler;
import com.dralenix.helpers.CancelledRequestsCollection;
import com.dralenix.helpers.RequestIdGenerator;
import com.dralenix.utils.Logg;
import com.parse.ParseConfig;

import java.util.Calendar;
import java.util.Date;

public class ParseConfigManager {
    private static final String TAG = "ParseConfigManager";

    private static final String FEATURE_OVERVIEW_VIDEO_KEY = "featureOverviewVideo";
    private static final String FIRST_INSTALL_VIDEO_KEY = "firstInstallVideo";

    /**
     * 60 * 60 * 1000 ms, one hour.
     */
    private static final int CONFIG_UPDATE_INTERVAL = 60 * 60 * 1000;

    private static ParseConfigManager singleInstance;
    private RequestIdGenerator requestIdGenerator = new RequestIdGenerator();
    private CancelledRequestsCollection cancelledRequestsContainer = new CancelledRequestsCollection();

    public static synchronized ParseConfigManager getInstance() {
        if (singleInstance == null) {
            singleInstance = new ParseConfigManager();
        }
        return singleInstance;
    }

    /**
     * Reads the locally cached config, so it returns the last fetched value, or null when the
     * config or key is absent.
     */
    public static String getFirstInstallVideoLink() {
        ParseConfig config = ParseConfig.getCurrentConfig();
        if (config != null) {
            return config.getString(FIRST_INSTALL_VIDEO_KEY, null);
        }
        return null;
    }

    public static String getFeatureOverviewVideoLink() {
        ParseConfig config = ParseConfig.getCurrentConfig();
        if (config != null) {
            return config.getString(FEATURE_OVERVIEW_VIDEO_KEY, null);
        } else {
            return null;
        }
    }

    public int updateConfig(Callback callback) {
        int requestId = requestIdGenerator.getNewId();
        // When the config is fresh, the callback runs synchronously before the id is returned, so
        // cancelRequest cannot suppress it.
        if (!isConfigExpired()) {
            callback.done(null);
        } else {
            Logg.d(TAG, "Config is expired. Starting to update...");
            ParseConfig.getInBackground((config, e) -> {
                if (!cancelledRequestsContainer.isCancelled(requestId)) {
                    if (e == null) {
                        Logg.d(TAG, "Config is updated");
                        callback.done(null);
                        // The timestamp is written after callback.done, so code inside the
                        // callback still sees the old timestamp.
                        final long timeInMillis = Calendar.getInstance().getTimeInMillis();
                        final Date date = new Date(timeInMillis);
                        SharedPrefsManager.getInstance().setConfigTimestamp(date);
                    } else {
                        Logg.d(TAG, "Config update failed");
                        callback.done(ParseExceptionHandler.getInstance().translateLoginException(e));
                        ParseConfig.getCurrentConfig();
                    }
                }
            });
        }
        return requestId;
    }

    public int updateConfig() {
        // Empty callback for callers that only want the refresh.
        return updateConfig(t -> {
        });
    }

    public boolean isConfigExpired() {
        final Date timestamp = SharedPrefsManager.getInstance().getConfigTimestamp();
        if (timestamp == null) {
            return true;
        }
        // Example: a timestamp 3,600,000 ms old gives a diff equal to the interval, which counts
        // as expired.
        long diff = System.currentTimeMillis() - timestamp.getTime();
        return diff >= CONFIG_UPDATE_INTERVAL;
    }

    public void cancelRequest(int requestId) {
        cancelledRequestsContainer.add(requestId);
    }
}
