/*
 * Shows the instruction to screw in the bulbs; confirming clears the flag that keeps this screen
 * required and returns home, while back moves the app to the background instead of leaving the
 * step. A label opens a help page through HelpShiftHelper.
 */
package com.dralenix.ui.onboarding;

import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.HelpShiftHelper;
import com.dralenix.managers.OnboardingBackupManager;
import com.dralenix.ui.MainActivityFragment;

public class ScrewBulbsScreen extends MainActivityFragment {

    public static final String TAG = "ScrewBulbsScreen";

    @Override
    protected int getRootViewRecourse() {
        return R.layout.fragment_screw_your_bulbs;
    }

    @Override
    public void onResume() {
        super.onResume();

        GoogleAnalyticsHelper.getInstance().sendScreenName("Screw Your Bulbs Screen");
    }

    @OnClick
    public void startTestButton() {
        // A new OnboardingBackupManager is created for this call, and the flag is written before
        // goHome runs.
        new OnboardingBackupManager().setScrewBulbsScreenRequired(false);

        goHome();
    }

    @Override
    public void onBackPressed() {
        getMainActivity().moveTaskToBack(true);
    }

    @OnClick
    public void openHelpShift() {
        HelpShiftHelper.getInstance().showHelpPage(getMainActivity(), "133");
    }
}
