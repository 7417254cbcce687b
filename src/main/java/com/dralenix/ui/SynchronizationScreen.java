/*
 * Syncs the mesh network's bulbs one at a time and shows each row as in progress, succeeded or
 * failed. prepareBulbs picks the next bulb that still needs syncing. Both the success and the
 * failure callback call prepareBulbs again, so the chain runs until no bulb is left. Then a
 * FINISH_TIME timer goes home. If the screen is inactive at that point, navigation is stored in
 * onResumeAction and run on the next onResume. A bridge connection starts the chain, while a
 * disconnect or view destruction unsubscribes the current sync and the timer.
 */
package com.dralenix.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.dralenix.R;
import com.dralenix.adapters.SynchronizationListAdapter;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.SettingSystemHelper;
import com.dralenix.models.DeviceStateChange;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.utils.Logg;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Screen that synchronizes the system devices one by one.
 */
public class SynchronizationScreen extends MainActivityFragment {
    public static final String TAG = "SettingSystemScreen";
    /**
     * Delay in seconds between finding no bulb left to sync and going home.
     */
    private static final int FINISH_TIME = 4;
    @BindView(R.id.devices_list)
    ListView devicesList;
    @BindView(R.id.process_label)
    TextView processLabel;
    private Subscription settingSystemSubscription;
    private Subscription finishTimer;
    private SynchronizationListAdapter synchronizationListAdapter;
    /**
     * Action saved by doEventually while the screen is inactive; onResume runs it once and clears
     * it.
     */
    private Action0 onResumeAction;

    public SynchronizationScreen() {

    }

    @Override
    protected int getRootViewRecourse() {
        return R.layout.discover_devices_screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logg.v("onCreateView");

        View view = super.onCreateView(inflater, container, savedInstanceState);
        processLabel.setText(getString(R.string.one_more_device_is_not_initialized));
        synchronizationListAdapter = new SynchronizationListAdapter(getActivity(), getMeshNetwork().getBulbs());
        devicesList.setAdapter(synchronizationListAdapter);
        // Bulbs whose init flag is explicitly false start as succeeded; a null flag leaves the row
        // untouched.
        setSucceedToAlreadyInitialized(getMeshNetwork().getBulbs());
        // Starts syncing only if the bridge is already up; otherwise onBridgeConnected starts it
        // later.
        if (getMainActivity().isBridgeConnected())
            prepareBulbs();
        return view;
    }

    @Override
    public void onResume() {
        Logg.v("onResume");

        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Setting up System Screen");
        if (onResumeAction != null) {
            // The field is cleared before the call, so a stored action runs only once.
            Action0 action = onResumeAction;
            onResumeAction = null;
            action.call();
        }
    }

    @Override
    public void onDestroyView() {
        Logg.v("onDestroyView");

        super.onDestroyView();
        // Unsubscribing stops the pending sync and finish timer, so their callbacks no longer
        // reach this screen after its view is gone.
        stopAllActivities();
    }

    @Override
    public void onBridgeConnected() {
        super.onBridgeConnected();
        prepareBulbs();
    }

    @Override
    public void onBridgeDisconnected() {
        super.onBridgeDisconnected();
        stopAllActivities();
    }

    @Override
    protected void onDeviceStateChanged(DeviceStateChange change) {}

    private void setSucceedToAlreadyInitialized(List<BeonBulb> bulbs) {
        for (BeonBulb bulb : bulbs) {
            Boolean isInitRequired = bulb.getInitRequired();
            if (isInitRequired != null && !isInitRequired) {
                synchronizationListAdapter.setIsSucceed(bulb.getDeviceId());
            }
        }
    }

    public void stopAllActivities() {
        // Either subscription may still be null if nothing has started yet.
        if (settingSystemSubscription != null)
            settingSystemSubscription.unsubscribe();
        if (finishTimer != null) {
            finishTimer.unsubscribe();
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of leaving this screen, so the sync
        // sequence is not abandoned.
        getMainActivity().moveTaskToBack(true);
    }

    /**
     * Returns the first bulb that needs syncing and has not failed on this screen, or null when
     * none remain. Skipping failed bulbs keeps a failing bulb from being retried endlessly.
     */
    public BeonBulb getNotSyncedDevice() {
        for (BeonBulb beonBulb : getMeshNetwork().getBulbs()) {
            if (beonBulb.getSyncRequired() && !synchronizationListAdapter.isFailed(beonBulb.getDeviceId()))
                return beonBulb;
        }
        return null;
    }

    private void prepareBulbs() {
        BeonBulb beonBulb = getNotSyncedDevice();
        if (beonBulb != null) {
            syncDevice(beonBulb);
        } else {
            // The timer ticks on the computation scheduler and is delivered on the main thread
            // before navigation is attempted.
            finishTimer = Observable.timer(FINISH_TIME, TimeUnit.SECONDS, Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(l -> doEventually(() -> goHome()),
                            o -> o.printStackTrace());
        }
    }

    private void doEventually(Action0 onResumeAction) {
        // Runs the action at once while the screen is active; otherwise it replaces any action
        // stored earlier.
        if (isActive) {
            onResumeAction.call();
        } else {
            this.onResumeAction = onResumeAction;
        }
    }

    private void onPrepareFails(Throwable throwable, BeonBulb beonBulb) {
        Logg.v(throwable.getMessage());
        GoogleAnalyticsHelper.getInstance().sendEvent("Bulb Initialization Failure Event");
        // Marking the bulb failed excludes it from getNotSyncedDevice, so the following
        // prepareBulbs moves on. For example, if A fails while B still needs sync, the next call
        // syncs B.
        synchronizationListAdapter.setError(beonBulb.getDeviceId());
        prepareBulbs();
    }

    private void syncDevice(BeonBulb beonBulb) {
        synchronizationListAdapter.setIsInProgress(beonBulb.getDeviceId());
        SettingSystemHelper settingSystemHelper = new SettingSystemHelper(getContext(), getMeshNetwork(),
                getBeonCommunicationManager(), getSoundCoprocessorCommunicationManager());
        // Reassigned at every step, so stopAllActivities only ever cancels the latest sync.
        settingSystemSubscription = settingSystemHelper.syncDevice(beonBulb)
                .compose(Transformers.io())
                .subscribe(message -> {
                    // Clearing syncRequired before prepareBulbs runs removes this bulb from
                    // getNotSyncedDevice; otherwise the same bulb would be picked again.
                    beonBulb.setSyncRequired(false);
                    beonBulb.setInitRequired(false);
                    getMeshNetwork().setNetworkTestResult(-2);
                    synchronizationListAdapter.setIsSucceed(beonBulb.getDeviceId());
                    prepareBulbs();
                }, e -> onPrepareFails(e, beonBulb));
    }
}
