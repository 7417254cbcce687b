/*
 * Lets the user pick what kind of device to add: bulbs lead to the preparation screen, keyfobs to
 * the keyfob search, and the marketplace link opens the shop page in a browser. Video flags arrive
 * as fragment arguments and are read once the view is created; the how-to-use flag is then handed
 * to the preparation screen. Apart from sending the analytics screen name on each resume, the
 * lifecycle overrides only log and call up.
 */
package com.dralenix.ui.discovering;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.ui.MainActivityFragment;
import com.dralenix.utils.Logg;

public class ChooseDeviceTypeScreen extends MainActivityFragment {

    /**
     * The keyfob failure screen uses this as both the fragment tag and the back-stack name when it
     * returns here.
     */
    public static final String TAG = "ChooseDeviceTypeScreen";
    /**
     * Argument keys. A missing key, or no arguments at all, leaves the matching flag false.
     */
    public static final String HOW_TO_USE_BULB_VIDEO_IS_REQUIRED = "HOW_TO_USE_BULB_VIDEO_IS_REQUIRED";
    public static final String HOW_TO_INSTALL_BULB_VIDEO_IS_REQUIRED = "HOW_TO_INSTALL_BULB_VIDEO_IS_REQUIRED";
    private boolean howToInstallBulbVideoIsRequired;
    private boolean howToUseBulbVideoIsRequired;

// ------------------------------------>    Override

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logg.v("onCreateView");
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            howToInstallBulbVideoIsRequired = getArguments().getBoolean(HOW_TO_INSTALL_BULB_VIDEO_IS_REQUIRED, false);
            howToUseBulbVideoIsRequired = getArguments().getBoolean(HOW_TO_USE_BULB_VIDEO_IS_REQUIRED, false);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logg.v("onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        Logg.v("onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Logg.v("onResume");
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Choose Device Type To Add Screen");
    }

    @Override
    public void onPause() {
        Logg.v("onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Logg.v("onDestroy");
        super.onStop();
    }

    @Override
    protected int getRootViewRecourse() {
        return R.layout.choose_device_type_screen;
    }

    @Override
    public void onDestroy() {
        Logg.v("onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logg.v("onDestroyView");
        super.onDestroyView();
    }

// ------------------------------------>    Actions

    @OnClick public void showAddBulbsScreen() {
        // Forwards the how-to-use flag read from the arguments, which is false if none was given.
        getMainActivity().showDevicePreparingScreen(howToUseBulbVideoIsRequired);
    }

    @OnClick public void showAddKeyfobScreen() {
        getMainActivity().showSearchingKeyfobScreen();
    }

    @OnClick public void openMarketplace() {
        GoogleAnalyticsHelper.getInstance().sendEvent("Buy Glowco bulbs Event");
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://bulb-store.example")));
    }

// ------------------------------------>

}
