/*
 * Shows the bulb-preparation step, where the user starts device discovery, opens the shop page or
 * unlocks a developer-mode dialog. Discovery needs a bridge: if one is connected the discover
 * screen opens at once, otherwise a connection is requested and a stored action opens the screen
 * when onBridgeConnected fires. The stored action is dropped in onStop, and the required flag is
 * reset when no bridge is found. Results for request codes 3 and 4 send the user to the
 * location-off or Bluetooth-off screen while those services are still unavailable.
 */
package com.dralenix.ui.discovering;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;
import butterknife.OnTouch;

import com.dralenix.R;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.meshservice.MeshServiceHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.HelpVideoManager;
import com.dralenix.ui.MainActivityFragment;
import com.dralenix.utils.Logg;

import rx.functions.Action0;

public class BulbsPreparingScreen extends MainActivityFragment {

    /**
     * Argument key read in onCreateView. Its boolean, false by default, is handed to the help
     * video manager.
     */
    public static final String SHOW_HELP_VIDEO_IS_REQUIRED = "SHOW_HELP_VIDEO_IS_REQUIRED";

    public final String TAG = "BulbsPreparingScreen";
    /**
     * Counts touch events on the module icon. It is reset to zero on every resume, so touches from
     * an earlier visit do not add up.
     */
    private Integer numberOfDetectedTouches;
    private Action0 onBridgeConnectedAction;

// ------------------------------------>    Override

    @Override
    protected int getRootViewRecourse() {
        return R.layout.bulbs_preparing_screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logg.v("onCreateView");
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Without arguments, the manager's previous help-video setting is left as it was.
        if(getArguments() != null) {
            boolean settingsIsRequired = getArguments().getBoolean(SHOW_HELP_VIDEO_IS_REQUIRED, false);
            HelpVideoManager.getInstance().setShowHelpVideoIsRequired(settingsIsRequired);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        Logg.v("onResume");
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Prepare Your Bulbs Screen");
        numberOfDetectedTouches = 0;
    }

    @Override
    public void onStop() {
        Logg.v("onDestroy");
        super.onStop();
        // Clearing the action here keeps a connection that arrives after the screen stops from
        // opening the discover screen.
        onBridgeConnectedAction = null;
    }

// ------------------------------------>    OnTouch

    /**
     * Counts touches and shows the developer mode selector after five of them.</br>
     */
    @OnTouch(R.id.insertSmartModuleIcon) public boolean checkDeveloperMode(View v, MotionEvent event) {
        // Every motion event counts, not every tap. A tap with a down and an up adds two, so the
        // dialog opens on the fifth event, which is the down of the third tap.
        numberOfDetectedTouches++;
        if(numberOfDetectedTouches >= 5) {
            numberOfDetectedTouches = 0;
            showDeveloperModeSelector();
        }
        // Returning false leaves the event unconsumed, so the view's normal handling still runs.
        return false;
    }

    private void showDeveloperModeSelector() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getMainActivity());
        builder.setMessage("To be, or not to be a developer, that is the question")
                .setCancelable(false)
                .setPositiveButton("To be", (dialog, which) -> DatabaseManager.getInstance().setDeveloper(true))
                .setNegativeButton("Not to be", (dialog, which) -> DatabaseManager.getInstance().setDeveloper(false));
        AlertDialog alert = builder.create();
        alert.show();
    }

// ------------------------------------>    OnClick

    /**
     * Opens the device discover screen, requesting a bridge connection first if needed.</br>
     */
    @OnClick public void openDiscoverScreen() {
        if(getMainActivity() != null) {
            if(getMainActivity().isBridgeConnected()) {
                getMainActivity().showDeviceDiscoverScreen(null);

            } else {
                // The flag is set before the request; onNoBridgeFound clears it again if no bridge
                // turns up.
                getMainActivity().setIsBrideConnectionRequired(true);
                getMainActivity().requestBrideConnection();

                onBridgeConnectedAction = () -> {
                    getMainActivity().showDeviceDiscoverScreen(null);
                };
            }
        }
    }

    /**
     * The method will open the shop web page in a browser.
     */
    @OnClick public void goDraleNix() {
        GoogleAnalyticsHelper.getInstance().sendEvent("Buy Glowco bulbs Event");
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://bulb-store.example")));
    }

// ------------------------------------>    Bridge connection

    @Override
    public void onBridgeConnected() {
        super.onBridgeConnected();

        if(onBridgeConnectedAction != null) {
           onBridgeConnectedAction.call();
        }
    }

    @Override
    public void onNoBridgeFound() {
        super.onNoBridgeFound();
        getMainActivity().setIsBrideConnectionRequired(false);
    }


    @Override
    public boolean isBridgeConnectionRequired() {
        return false;
    }

// ------------------------------------>    UI

    /**
     * Handle activity result callback.</br>
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The location-off screen opens if either the location service is off or permissions are
        // missing. For code 4, Bluetooth state alone decides.
        if (requestCode == 3 && (!MeshServiceHelper.getInstance().getLocationServiceState() || !MeshServiceHelper.getInstance().isPermissionsGranted())) {
            getMainActivity().startLocationServiceOffActivity(this);
        }
        if(requestCode == 4 && !MeshServiceHelper.getInstance().getBluetoothServiceState()) {
            getMainActivity().startBluetoothOffActivity(this);
        }
    }

// ------------------------------------>

}
