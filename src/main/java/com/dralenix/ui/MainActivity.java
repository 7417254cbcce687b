/*
 * Once a user is logged in, sets up the helpers that talk to bulbs over the mesh, asks for coarse
 * location when permissions are missing, and routes to the first screen on a fresh start. Each
 * time a mesh session starts, it brings the online bulbs' clocks up to date and refreshes the
 * network's stats. Away-mode, welcome-home and bulb-response objects are built lazily and reused,
 * all sharing the activity's communication manager. While the activity is resumed, it receives
 * support notification counts and passes them to the screen in the fragment container.
 */
package com.dralenix.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.dralenix.R;
import com.dralenix.helpers.CheckConnectionHelper;
import com.dralenix.helpers.HelpShiftHelper;
import com.dralenix.helpers.meshservice.MeshServiceHelper;
import com.dralenix.listeners.BulbsResponseObserver;
import com.dralenix.listeners.SupportNotificationsCountListener;
import com.dralenix.managers.AwayModeManager;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.SharedPrefsManager;
import com.dralenix.managers.StatsUpdater;
import com.dralenix.managers.UpdateTimeManager;
import com.dralenix.managers.UserManager;
import com.dralenix.managers.WelcomeHomeManager;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.utils.Logg;

/**
 * The launcher. A user who is not logged in goes to the activation screens; otherwise the
 * navigation manager routes to the screen for the network's state.
 */
public class MainActivity extends MeshServiceActivity implements SupportNotificationsCountListener {

    /**
     * Each of these three is built on first use by its getter and keeps the network that
     * getMeshNetwork returned at that moment.
     */
    private AwayModeManager awayModeManager;
    private WelcomeHomeManager welcomeHomeManager;
    private BulbsResponseObserver bulbsResponseObserver;
    private CheckConnectionHelper checkConnectionHelper;
    private StatsUpdater statsUpdater;
    /**
     * Only stored and logged here; other code sets and reads it through the accessors below.
     */
    private boolean isParseSessionExpired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!UserManager.getInstance().isLoggedIn()) {
            // Returning here skips setContentView and every setup step below, so
            // checkConnectionHelper, statsUpdater and updateTimeManager stay unset in this case.
            startActivationActivity();
            return;
        }

        setContentView(R.layout.activity_main);
        // updateTimeManager is inherited rather than declared in this class; it and statsUpdater
        // are used again in onNewSessionStarted.
        updateTimeManager = new UpdateTimeManager(getMeshCommunicationManager().getBeonCommunicationManager());
        statsUpdater = new StatsUpdater(getMeshCommunicationManager().getBeonCommunicationManager());
        checkConnectionHelper = new CheckConnectionHelper(this);

        if (!MeshServiceHelper.getInstance().isPermissionsGranted()) {
            // The answer arrives in onRequestPermissionsResult under
            // NO_PERMISSIONS_GRANTED_ACTIVITY_REQUEST_CODE.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    NO_PERMISSIONS_GRANTED_ACTIVITY_REQUEST_CODE);
        }

        // Skipped when the activity is recreated with saved state, so routing runs only on a fresh
        // start.
        if (savedInstanceState == null) {
            showNavigationManagerScreen();
        }
    }

    @Override
    protected void onResume() {
        // The listener is registered here and cleared in onPause, so counts reach this activity
        // only while it is resumed.
        HelpShiftHelper.getInstance().setNotificationsCountListener(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        HelpShiftHelper.getInstance().setNotificationsCountListener(null);
    }

    /**
     * Hands the support notification count to the shown screen.
     */
    @Override
    public void updateSupportNotificationsCount(int count) {
        Fragment screen = getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        // Screens that do not implement the listener simply do not get the count.
        if (screen instanceof SupportNotificationsCountListener) {
            ((SupportNotificationsCountListener) screen).updateSupportNotificationsCount(count);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reconnects only when all three conditions hold: the result is for this activity's
        // permission request, a bridge connection is still required, and the permission is now
        // granted. A denial changes nothing.
        if (requestCode == NO_PERMISSIONS_GRANTED_ACTIVITY_REQUEST_CODE && isBrideConnectionRequired()
                && MeshServiceHelper.getInstance().isPermissionsGranted()) {
            requestBrideConnection();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // "Try again" on the no-bridges screen goes back to the connection.
        if (requestCode == NO_BRIDGE_FOUND_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK
                && data != null && data.getBooleanExtra(NoBridgesFoundActivity.EXTRA_RESULT, false)) {
            requestBrideConnection();
        }
    }

    @Override
    protected void onNewSessionStarted(final MeshNetwork network) {
        super.onNewSessionStarted(network);
        for (BeonBulb bulb : network.getOnlineBulbs()) {
            // A bulb that reports no time is skipped; for the others, isUpdateNeeded decides
            // against the network's home time zone.
            if (bulb.getBeonUnit().getTime() != null && UpdateTimeManager.isUpdateNeeded(bulb, network.getHomeTimeZone())) {
                updateTimeManager.update(bulb);
            }
        }
        // Stats are updated once per session for the whole network, not once per bulb.
        statsUpdater.update(network);
    }

    public MeshNetwork getMeshNetwork() {
        // Read from DatabaseManager on each call and never cached here.
        return DatabaseManager.getInstance().getNetwork();
    }

    public AwayModeManager getAwayModeManager() {
        if (awayModeManager == null) {
            awayModeManager = new AwayModeManager(getMeshCommunicationManager().getBeonCommunicationManager(), getMeshNetwork());
        }
        return awayModeManager;
    }

    public WelcomeHomeManager getWelcomeHomeManager() {
        if (welcomeHomeManager == null) {
            welcomeHomeManager = new WelcomeHomeManager(getMeshCommunicationManager().getCsrCommunicationManager(),
                    getMeshCommunicationManager().getBeonCommunicationManager(), getMeshNetwork());
        }
        return welcomeHomeManager;
    }

    public BulbsResponseObserver getBulbsResponseObserver() {
        if (bulbsResponseObserver == null) {
            bulbsResponseObserver = new BulbsResponseObserver(getMeshCommunicationManager());
        }
        return bulbsResponseObserver;
    }

    public CheckConnectionHelper getCheckConnectionHelper() {
        // Null when onCreate returned early for a logged-out user.
        return checkConnectionHelper;
    }

    public int getSupportNotificationsCount() {
        // Taken from stored preferences, not from the latest count passed to
        // updateSupportNotificationsCount.
        return SharedPrefsManager.getInstance().getSupportNotificationCount();
    }

    public boolean isParseSessionExpired() {
        return isParseSessionExpired;
    }

    public void setParseSessionExpired(boolean parseSessionExpired) {
        Logg.d("parseSessionExpired: " + parseSessionExpired);
        isParseSessionExpired = parseSessionExpired;
    }
}
