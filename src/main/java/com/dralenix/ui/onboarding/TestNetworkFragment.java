/*
 * Runs the network test while visible and turns its callbacks into progress animation and
 * navigation. A TestNetworkManager is built once in onCreate from the communication manager and
 * mesh network. onCreateView registers this fragment for its callbacks and sets the progress step;
 * onResume resets the bar and starts a test; onPause stops it and updates the database. Failure
 * records -1, finish records 1, and each then opens the matching screen, as does a bridge
 * disconnect.
 */
package com.dralenix.ui.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.MessageBoxHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.TestNetworkManager;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.ui.MainActivityFragment;
import com.dralenix.ui.views.progressview.CircleProgressView;
import com.dralenix.utils.RoundUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class TestNetworkFragment extends MainActivityFragment implements TestNetworkManager.TestNetworkCallbacks {

    public static final String TAG = "TestNetworkFragment";

    /**
     * Built in onCreate, so the same instance survives view recreation and is re-registered by
     * each onCreateView.
     */
    private TestNetworkManager testNetworkManager;

    @BindView(R.id.progressView)
    CircleProgressView progressView;

    @Override
    protected int getRootViewRecourse() {
        return R.layout.fragment_test_network;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        testNetworkManager = new TestNetworkManager(getCsrCommunicationManager(), getMeshNetwork());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        testNetworkManager.setTestNetworkCallbacks(this);

        // The step size is a float; when RoundUtil returns null, the progress view is left
        // unchanged.
        Integer step = RoundUtil.roundFloatToInt(testNetworkManager.getProgressStepSize());
        if (step != null) {
            progressView.setAverageProgressStep(step);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resetting to 0 before startTest means each return to this screen starts the bar from
        // empty.
        progressView.setProgress(0);

        testNetworkManager.startTest();

        GoogleAnalyticsHelper.getInstance().sendScreenName("Test Network Screen");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the test on each pause, pairing with the start in onResume.
        testNetworkManager.stopTest();

        DatabaseManager.getInstance().update();
    }

    @OnClick
    public void skipTest() {
        String warningMsg = getString(R.string.skip_test_warning);
        // The lambda handed to the dialog records 0 and goes home; nothing is recorded until it
        // runs.
        showAlert(MessageBoxHelper.create(getContext(), null, warningMsg, () -> {
            getMeshNetwork().setNetworkTestResult(0);

            goHome();
        }, true, true, null));
    }

    @Override // TestNetworkCallbacks override
    public void onProgress(Float progress) {
        // Updates that round to null are skipped rather than animated.
        Integer roundedProgress = RoundUtil.roundFloatToInt(progress);
        if (roundedProgress != null) {
            progressView.animateProgress(roundedProgress);
        }
    }

    @Override // TestNetworkCallbacks override
    public void onTestFailure() {
        getMeshNetwork().setNetworkTestResult(-1);

        getMainActivity().showTestNetworkFailedFragment();
    }

    @Override // TestNetworkCallbacks override
    public void onTestFinish(boolean result) {
        if (result) {
            markAllBulbsAsOnline();

            // show the passed screen after a short delay
            Subscription subscription = Observable.timer(900, TimeUnit.MILLISECONDS).subscribe(aLong -> {
                getMainActivity().showNetworkTestPassedFragment();
            }, Throwable::printStackTrace);
            // The timer's subscription goes into baseSubscriptionList, held by the base fragment;
            // timer errors are only printed.
            baseSubscriptionList.add(subscription);

        } else {
            getMainActivity().showTestNetworkNotPassedFragment();
        }

        getMeshNetwork().setNetworkTestResult(1);
    }

    public void markAllBulbsAsOnline() {
        for (BeonBulb bulb : getMeshNetwork().getBulbs()) {
            bulb.setOffline(false);
        }
    }

    @Override
    public void onBridgeDisconnected() {
        super.onBridgeDisconnected();

        // The test is stopped before moving to the failed screen so it is not left running.
        testNetworkManager.stopTest();

        getMainActivity().showTestNetworkFailedFragment();
    }

    @Override
    public void onBackPressed() {
        getMainActivity().moveTaskToBack(true);
    }
}
