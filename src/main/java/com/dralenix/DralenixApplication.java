/*
 * Application subclass that stores itself in a static field and, in onCreate, brings up the app's
 * services in a fixed order. Logging and shared preferences come first, then Parse, built from
 * string resources. Help, analytics, the mesh service and push notifications are initialized next.
 * Only after all of these does it start logging in to third-party services, refreshing the Parse
 * config and reloading the database.
 */
package com.dralenix;

import android.app.Application;

import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.HelpShiftHelper;
import com.dralenix.helpers.PushNotificationsHelper;
import com.dralenix.helpers.meshservice.MeshServiceHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.ParseConfigManager;
import com.dralenix.managers.SharedPrefsManager;
import com.dralenix.managers.UserManager;
import com.dralenix.utils.Logg;
import com.parse.Parse;

/**
 * One-time set-up of the app's services, before any screen starts.
 */
public class DralenixApplication extends Application {
    /**
     * This is null until onCreate runs.
     */
    private static DralenixApplication instance;

    public static DralenixApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any helper starts, so getInstance already returns this application
        // during the calls below.
        instance = this;

        Logg.createInstance(this);
        SharedPrefsManager.getInstance().init(this);
        // The application id, client key and server URL all come from string resources. Parse is
        // set up before the user, config and database calls at the end.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
        HelpShiftHelper.getInstance().init(this);
        GoogleAnalyticsHelper.getInstance().init(this);
        MeshServiceHelper.createInstance(this);
        PushNotificationsHelper.getInstance().init(this);
        // These three calls come last, after every helper above has been initialized.
        UserManager.getInstance().loginToThirdPartyServices();
        ParseConfigManager.getInstance().updateConfig();
        DatabaseManager.getInstance().reloadData();
    }
}
