/*
 * Shown when the test finishes without passing: retry pops back to the test screen, skip goes home
 * without recording a result, and an optional help control opens a help page.
 */
package com.dralenix.ui.onboarding;

import butterknife.OnClick;
import butterknife.Optional;

import com.dralenix.R;
import com.dralenix.helpers.HelpShiftHelper;
import com.dralenix.ui.MainActivityFragment;

public class TestNetworkNotPassedFragment extends MainActivityFragment {

    public static final String TAG = "TestNetworkNotPassedFragment";

    @Override
    protected int getRootViewRecourse() {
        return R.layout.fragment_test_not_passed;
    }

    @OnClick
    public void testAgain() {
        // Flag 0 keeps the TestNetworkFragment entry on the stack, and its onResume then starts
        // the test again.
        getMainActivity().getSupportFragmentManager().popBackStack(TestNetworkFragment.TAG, 0);
    }

    @OnClick
    public void skipTest() {
        goHome();
    }

    @Optional
    @OnClick
    public void onHelpButtonClick() {
        HelpShiftHelper.getInstance().showHelpPage(getMainActivity(), "132");
    }

    @Override
    public void onBackPressed() {
        getMainActivity().moveTaskToBack(true);
    }
}
