/*
 * Shows the failure screen after a keyfob could not be added, and lets the user retry, open a help
 * page or go back. Try-again unwinds the fragment back stack to the keyfob search entry. Back
 * returns to the nearest earlier screen of the add-device flow that is still on the stack, or home
 * if none is. The layout, the button wiring and the home route come from the parent class and the
 * matching binding class.
 */
package com.dralenix.ui.discovering;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.HelpShiftHelper;
import com.dralenix.utils.Logg;

/**
 * The screen notify user that adding keyfob is fail.</br>
 */
public class AddingKeyfobFailedScreen extends DefaultDiscoverScreen{

    public static final String TAG = "AddingKeyfobFailedScreen";

// ------------------------------------>    Override

    @Override
    protected int getRootViewRecourse() {
        return R.layout.adding_keyfob_failure_screen;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Logg.v("onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Adding Key Fob Failure Screen");
    }

    @Override
    public void onDestroyView() {
        Logg.v("onDestroyView");
        super.onDestroyView();
    }

// ------------------------------------>    OnClick

    /**
     * Returns to the keyfob searching screen on the back stack.</br>
     */
    @OnClick public void searchAgain() {
        // Flag 0 pops every entry above the named one and leaves the search screen on top. If no
        // entry has that name, nothing is popped.
        getActivity().getSupportFragmentManager().popBackStack("SearchingKeyfobScreen", 0);
    }

    @OnClick public void openHelpShift() {
        HelpShiftHelper.getInstance().showHelpPage(getActivity(), "122");
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getMainActivity().getSupportFragmentManager();
        // Order matters: when both a device-type chooser and a promotion screen are on the stack,
        // back returns to the chooser.
        if (fragmentManager.findFragmentByTag(ChooseDeviceTypeScreen.TAG) != null) {
            fragmentManager.popBackStack(ChooseDeviceTypeScreen.TAG, 0);
        } else if (fragmentManager.findFragmentByTag("KeyfobPromotionScreen") != null) {
            fragmentManager.popBackStack("KeyfobPromotionScreen", 0);
        } else {
            goHome();
        }
    }

// ------------------------------------>

}
