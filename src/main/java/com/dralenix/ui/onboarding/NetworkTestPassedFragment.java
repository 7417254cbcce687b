/*
 * Gives this screen three exits. goNext goes home. testAgain pops the back stack to the
 * TestNetworkFragment entry and keeps that entry, since the flag is 0. Back moves the task to the
 * background.
 */
package com.dralenix.ui.onboarding;

import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.ui.MainActivityFragment;

public class NetworkTestPassedFragment extends MainActivityFragment {

    public static final String TAG = "NetworkTestPassedFragment";

    @Override
    protected int getRootViewRecourse() {
        return R.layout.fragment_test_passed;
    }

    @OnClick
    public void goNext() {
        goHome();
    }

    @OnClick
    public void testAgain() {
        getMainActivity().getSupportFragmentManager().popBackStack("TestNetworkFragment", 0);
    }

    @Override
    public void onBackPressed() {
       getMainActivity().moveTaskToBack(true);
    }
}
