/*
 * Keeps a prompt open while location services are off or the coarse location permission is
 * missing, reusing the ServiceOffActivity screen with location texts. Each resume checks both
 * conditions and either finishes or registers a receiver for location provider changes, which
 * onPause always unregisters. The enable button handles the missing pieces in order: settings
 * first, then the permission.
 */
package com.dralenix.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.dralenix.R;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.meshservice.MeshServiceHelper;

/**
 * Shown while location services are off or the location permission is missing. It finishes
 * itself as soon as both are there.
 */
public class LocationServiceOffActivity extends ServiceOffActivity {

    private static final String TAG = "LocationServiceOffActivity";
    private static final int ACCESS_COARSE_LOCATION_REQUEST_ID = 1;
    /**
     * This string matches the platform's location providers-changed broadcast action, which fires
     * when location is switched on or off.
     */
    private static final String ACTION_LOCATION_SERVICE_STATE_CHANGED = "android.location.PROVIDERS_CHANGED";
    private BroadcastReceiver locationServiceStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleLabel.setText(R.string.location_service_off_title_label);
        subTitleLabel.setText(R.string.location_service_off_subtitle_label);
        statusLabel.setText(R.string.location_service_off_status_label);
        enableButton.setText(R.string.location_service_off_button_title);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (MeshServiceHelper.getInstance().getLocationServiceState() && MeshServiceHelper.getInstance().isPermissionsGranted()) {
            finish();
        } else {
            GoogleAnalyticsHelper.getInstance().sendScreenName("Location Services off Screen");

            // A new receiver is created on every resume that does not finish, and onPause removes
            // it, so at most one is ever registered.
            locationServiceStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action.equals(ACTION_LOCATION_SERVICE_STATE_CHANGED)) {
                        onLocationServiceStateChanged();
                    }
                }
            };
            registerReceiver(locationServiceStateReceiver, new IntentFilter(ACTION_LOCATION_SERVICE_STATE_CHANGED));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (locationServiceStateReceiver != null) {
            unregisterReceiver(locationServiceStateReceiver);
            // Nulling the field means a pause after a resume that finished, and so registered
            // nothing, skips unregisterReceiver, which would throw for a receiver that is not
            // registered.
            locationServiceStateReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEnableButtonClick() {
        if (!MeshServiceHelper.getInstance().getLocationServiceState()) {
            // With the service off, the system location settings open; coming back resumes this
            // activity, which checks both conditions again.
            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } else if (!MeshServiceHelper.getInstance().isPermissionsGranted()) {
            // Answering the request resumes this screen, which then checks again.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, ACCESS_COARSE_LOCATION_REQUEST_ID);
        } else {
            // Both conditions already hold, so the prompt simply closes.
            finish();
        }
    }

    private void onLocationServiceStateChanged() {
        // Switching location on finishes the prompt only when the permission is also granted;
        // otherwise the user still has to tap the button.
        if (MeshServiceHelper.getInstance().getLocationServiceState() && MeshServiceHelper.getInstance().isPermissionsGranted()) {
            finish();
        }
    }
}
