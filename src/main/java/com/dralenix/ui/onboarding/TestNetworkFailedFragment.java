/*
 * Offers retrying or skipping after the network test could not run. Retry reuses a
 * TestNetworkFragment already in the back stack when one exists and otherwise asks the activity to
 * show a new one. Skip records 0 as the test result and goes home.
 */
package com.dralenix.ui.onboarding;

import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.ui.MainActivityFragment;

public class TestNetworkFailedFragment extends MainActivityFragment {

    public static final String TAG = "TestNetworkFailedFragment";

    @Override
    protected int getRootViewRecourse() {
        return R.layout.fragment_test_network_failed;
    }

    @OnClick
    public void testAgain() {
        // The lookup uses the literal tag, which must equal TestNetworkFragment.TAG for the reuse
        // branch to be taken.
        if (getMainActivity().getSupportFragmentManager().findFragmentByTag("TestNetworkFragment") != null) {
            // fragment is already in the back stack
            getMainActivity().getSupportFragmentManager().popBackStack("TestNetworkFragment", 0);
        } else {
            getMainActivity().showTestNetworkFragment();
        }
    }

    @OnClick
    public void skipTest() {
        getMeshNetwork().setNetworkTestResult(0);

        goHome();
    }

    @Override
    public void onBackPressed() {
        getMainActivity().moveTaskToBack(true);
    }
}
