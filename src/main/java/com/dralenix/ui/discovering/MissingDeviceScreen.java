/*
 * Shows the screen reached when a bulb or key fob search finds nothing to add, filling its
 * subtitle, device type, completion flag and device list from the fragment arguments in
 * onCreateView. Those fields then steer later choices: which analytics screen name onResume sends,
 * where the search button leads, which help page opens and where back navigation goes. Retrying a
 * bulb search removes the added fragments except the welcome, home and navigation ones, then hands
 * the stored device list to the main activity's discovery screen. A key fob retry instead pops the
 * back stack to the key fob search screen.
 */
package com.dralenix.ui.discovering;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.HelpShiftHelper;
import com.dralenix.models.MeshDevice;
import com.dralenix.models.beonapi.ScanInfo;
import com.dralenix.ui.NavigationManagerFragment;
import com.dralenix.utils.Logg;

import java.util.ArrayList;
import java.util.List;

public class MissingDeviceScreen extends DefaultDiscoverScreen {
    public final static String TAG = "MissingDeviceScreen";

    /**
     * Argument keys read in onCreateView; the caller's Bundle must use these exact strings. The
     * device list is read under the literal key DISCOVERED_DEVICES_KEY, which has no constant
     * here.
     */
    public static final String SUBTITLE_KEY = "SUBTITLE_KEY";
    public static final String IS_DISCOVERY_COMPLETED = "IS_DISCOVERY_COMPLETED";
    public static final String DEVICE_TYPE_KEY = "DEVICE_TYPE_KEY";

    @BindView(R.id.subtitle) TextView subtitle;

    /**
     * False unless the arguments set it; when false, back navigation returns to an earlier
     * selection screen instead of calling goBack.
     */
    private boolean isDiscoveryCompleted;
    /**
     * Stays null when the arguments are missing or lack the type, and every type-based action then
     * does nothing.
     */
    private MeshDevice.MeshDeviceType meshDeviceType;
    private ArrayList<ScanInfo> newDevices;

    @Override
    protected int getRootViewRecourse() {
        return R.layout.missing_bulb_screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logg.v("onCreateView");
        View root = super.onCreateView(inflater, container, savedInstanceState);

        Bundle params = getArguments();
        // With no arguments the subtitle keeps its layout text and the fields keep their defaults
        // of false, null and null.
        if (params != null) {
            // The default message is used when the key is absent or maps to null.
            String subtitleText = params.getString(SUBTITLE_KEY, getString(R.string.no_devices_were_found_to_add));
            subtitle.setText(subtitleText);
            isDiscoveryCompleted = params.getBoolean(IS_DISCOVERY_COMPLETED, false);
            // The cast expects the serialized enum; a missing key yields null.
            meshDeviceType = (MeshDevice.MeshDeviceType) params.getSerializable(DEVICE_TYPE_KEY);
            newDevices = params.getParcelableArrayList("DISCOVERED_DEVICES_KEY");
        }


        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only BeonBulb and KeyFob report a screen name; any other type reports nothing.
        if (meshDeviceType != null) {
            switch (meshDeviceType) {
                case BeonBulb:
                    GoogleAnalyticsHelper.getInstance().sendScreenName("Missing a Bulb Screen");
                    break;
                case KeyFob:
                    GoogleAnalyticsHelper.getInstance().sendScreenName("No Key Fob Found Screen");
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        Logg.v("onDestroyView");
        super.onDestroyView();
    }


    @OnClick(R.id.search_bulbs)
    public void searchAgain() {
        if (meshDeviceType != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            switch (meshDeviceType) {
                case BeonBulb:
                    showBulbsDiscoveryScreen(fragmentManager);
                    break;
                case KeyFob:
                    // Flag 0 pops the entries above the one named SearchingKeyfobScreen but keeps
                    // it, so the key fob search screen is shown again; if no entry has that name,
                    // nothing is popped.
                    fragmentManager.popBackStack(SearchingKeyfobScreen.TAG, 0);
                    break;
            }
        }
    }

    /**
     * Removes every present fragment except those tagged GetStartedScreen, HomeScreenFragment or
     * the navigation fragment's class name, all in one transaction. Null list entries are skipped,
     * and untagged fragments are always removed.
     */
    private void clearBackStack() {
        FragmentManager fragmentManager = getMainActivity().getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        for (Fragment currentFragment : fragments) {
            if (currentFragment != null) {
                boolean isWelcomeScreen = currentFragment.getTag() != null && currentFragment.getTag().equals("GetStartedScreen");
                boolean isHomeScreen = currentFragment.getTag() != null && currentFragment.getTag().equals("HomeScreenFragment");
                boolean isNavigationFragment = currentFragment.getTag() != null && currentFragment.getTag().equals(NavigationManagerFragment.class.getName());
                if (!isWelcomeScreen && !isHomeScreen && !isNavigationFragment) {
                    Logg.d("Remove fragment: " + currentFragment.toString());
                    fragmentTransaction.remove(currentFragment);
                }
            }
        }
        // commit() schedules the removals rather than running them at once.
        fragmentTransaction.commit();
    }

    /**
     * Opens a fixed help page for each device type; a null or unhandled type opens nothing.
     */
    @OnClick(R.id.helpMeButton)
    public void openHelpShift() {
        if (meshDeviceType == null) {
            return;
        }
        switch (meshDeviceType) {
            case BeonBulb:
                HelpShiftHelper.getInstance().showHelpPage(getActivity(), "70");
                break;
            case KeyFob:
                HelpShiftHelper.getInstance().showHelpPage(getActivity(), "121");
                break;
        }
    }

    /**
     * After a completed discovery, back just calls goBack. Otherwise it pops to the nearest
     * selection screen present, checking ChooseDeviceTypeScreen before KeyfobPromotionScreen, and
     * falls back to goHome when neither is found.
     */
    @Override
    public void onBackPressed() {
        if (isDiscoveryCompleted) {
            goBack();
        } else {
            FragmentManager manager = getMainActivity().getSupportFragmentManager();
            if (manager.findFragmentByTag("ChooseDeviceTypeScreen") != null) {
                // Flag 0 keeps the named entry, so that screen becomes visible again.
                manager.popBackStack("ChooseDeviceTypeScreen", 0);
            } else if (manager.findFragmentByTag("KeyfobPromotionScreen") != null) {
                manager.popBackStack("KeyfobPromotionScreen", 0);
            } else {
                goHome();
            }
        }
    }

    /**
     * Clears the added fragments first, then passes the device list from the arguments, which is
     * null when none was supplied.
     */
    private void showBulbsDiscoveryScreen(FragmentManager fragmentManager) {
        clearBackStack();
        getMainActivity().showDeviceDiscoverScreen(newDevices);
    }
}
