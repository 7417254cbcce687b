/*
 * Synchronizes the discovered devices passed in the fragment arguments one at a time while the
 * bridge is connected, then opens the completion screen. prepareBulbs picks the next untried
 * device and syncDevice runs the helper's sync off the main thread. A successful sync, or a
 * failure whose device can be found again, calls prepareBulbs once more, so the devices are worked
 * through in list order. When no untried device remains, or a failed device can't be matched, a
 * four-second timer hands the list and the attempt counter to the completion screen. Two flags
 * stop overlapping runs, and stopAllActivities clears them and cancels the pending work.
 */
package com.dralenix.ui.discovering;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.dralenix.R;
import com.dralenix.adapters.NewDevicesListAdapter;
import com.dralenix.adapters.SettingDevicesScreenAdapter;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.SettingSystemHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.OnboardingBackupManager;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beonapi.ScanInfo;
import com.dralenix.utils.Logg;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingSystemScreen extends DefaultDiscoverScreen {
    public static final String RESOLVE_ISSUES_ATTEMPTS_COUNTER = "RESOLVE_ISSUES_ATTEMPTS_COUNTER";
    public static final String TAG = "SettingSystemScreen";
    private static final int FINISH_TIME = 4;

    @BindView(R.id.devices_list)
    ListView devicesList;

    @BindView(R.id.process_label)
    TextView processLabel;

    @BindView(R.id.progressView)
    View progressView;

    ArrayList<ScanInfo> newDevices;

    private Subscription settingSystemSubscription;
    private NewDevicesListAdapter devicesListAdapter;

    /**
     * Starts at -1 so that the increment in onCreateView gives 0 on the first view; each later
     * view creation on the same instance adds one, and the value is passed to the completion
     * screen.
     */
    private int resolveIssuesAttemptsCounter = -1;

    private Subscription finishTimer;

    private boolean isPreparingInProcess;

    private boolean isSyncInProgress;

    @Override
    protected int getRootViewRecourse() {
        return R.layout.discover_devices_screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logg.v("onCreateView");
        View sourceView = super.onCreateView(inflater, container, savedInstanceState);
        processLabel.setText(getString(R.string.setting_up_system));
        progressView.setVisibility(View.GONE);
        if (getArguments() != null) {
            newDevices = getArguments().getParcelableArrayList("DISCOVERED_DEVICES_KEY");
        }
        devicesListAdapter = new SettingDevicesScreenAdapter(getActivity(), newDevices);
        devicesList.setAdapter(devicesListAdapter);
        // Without a bridge nothing starts here; onBridgeConnected starts the chain once the
        // connection comes up.
        if (getMainActivity().isBridgeConnected()) {
            prepareBulbs();
        }
        resolveIssuesAttemptsCounter++;
        return sourceView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // If every device already reports synchronized as true, sync is skipped and the completion
        // screen opens at once.
        if (!containsNotSynchronizedDevices()) {
            showCompleteDiscoveryScreen();
        }
    }

    @Override
    public void onResume() {
        Logg.v("onResume");
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Setting up System Screen");
        // A pending onResumeAction replaces the normal resume work for this call.
        if (onResumeAction != null) {
            onResumeAction.call();
            return;
        }
        // The flag keeps a resume from starting a second chain while one runs; stopAllActivities
        // resets it, so a resume after the view was torn down or the bridge dropped starts again.
        if (!isPreparingInProcess && getMainActivity().isBridgeConnected()) {
            prepareBulbs();
        }
    }

    @Override
    public void onDestroyView() {
        Logg.v("onDestroyView");
        super.onDestroyView();
        stopAllActivities();
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of leaving this screen mid-setup.
        getMainActivity().moveTaskToBack(true);
    }

    /**
     * Both null (not yet tried) and false (failed) count as not synchronized; an empty list
     * returns false.
     */
    public boolean containsNotSynchronizedDevices() {
        for (ScanInfo scanInfo : newDevices) {
            Boolean isSynchronized = scanInfo.isSynchronized();
            if (isSynchronized == null || !isSynchronized) {
                return true;
            }
        }
        return false;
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
    public boolean isCheckOnlineBulbAvailable() {
        return false;
    }

    public void stopAllActivities() {
        isPreparingInProcess = false;
        isSyncInProgress = false;
        if (settingSystemSubscription != null) {
            settingSystemSubscription.unsubscribe();
        }
        if (finishTimer != null) {
            finishTimer.unsubscribe();
        }
    }

    // A device whose synchronized state is still null has not been tried yet
    private BeonBulb getNextDevice() {
        // Failed devices hold false, so they are skipped and never retried here; returns null once
        // every device has been tried.
        BeonBulb bulb = null;
        for (ScanInfo scanInfo : newDevices) {
            if (scanInfo.isSynchronized() == null) {
                bulb = getMeshNetwork().getBulb(scanInfo.getDeviceId().intValue());
                break;
            }
        }
        return bulb;
    }

    private void prepareBulbs() {
        isPreparingInProcess = true;
        BeonBulb bulb = getNextDevice();
        if (bulb != null) {
            syncDevice(bulb);
        } else {
            // With three devices, each success calls back here, so devices one, two and three sync
            // in turn; then no device is left and the completion screen opens four seconds later
            // on the main thread.
            finishTimer = Observable.timer(FINISH_TIME, TimeUnit.SECONDS, Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                doActionEventually(this::showCompleteDiscoveryScreen);
            }, throwable -> throwable.printStackTrace());
        }
    }

    final void showCompleteDiscoveryScreen() {
        getMainActivity().showCompleteDiscoveryScreen(newDevices, resolveIssuesAttemptsCounter);
    }

    private ScanInfo getScanInfo(Integer uuidHash) {
        if (uuidHash != null) {
            for (ScanInfo scanInfo : newDevices) {
                if (scanInfo.getUuidHash() == uuidHash.intValue()) {
                    return scanInfo;
                }
            }
        }
        return null;
    }

    private void syncDevice(final BeonBulb bulb) {
        // Stops a second sync from starting, for example when onBridgeConnected calls prepareBulbs
        // while a sync is still running.
        if (isSyncInProgress) {
            Logg.d("Sync is already started!");
            return;
        }
        isSyncInProgress = true;
        devicesListAdapter.setIsInProgress(bulb.getDeviceId());
        SettingSystemHelper settingSystemHelper = new SettingSystemHelper(
                getContext(),
                getMeshNetwork(),
                getBeonCommunicationManager(),
                getSoundCoprocessorCommunicationManager());
        settingSystemSubscription = settingSystemHelper
                .syncDevice(bulb)
                .compose(Transformers.io())
                .subscribe(o -> {
                    bulb.setSyncRequired(false);
                    bulb.setInitRequired(false);
                    getMeshNetwork().setNetworkTestResult(-2);
                    OnboardingBackupManager onboardingBackupManager = new OnboardingBackupManager();
                    onboardingBackupManager.setScrewBulbsScreenRequired(true);
                    devicesListAdapter.setSynchronized(bulb.getDeviceId());
                    // The flag must be cleared before prepareBulbs, or the next syncDevice would
                    // see it set and return, stalling the chain.
                    isSyncInProgress = false;
                    prepareBulbs();
                    DatabaseManager.getInstance().update();
                }, throwable -> onPrepareFails(throwable, bulb));
    }

    private void onPrepareFails(Throwable throwable, final BeonBulb bulb) {
        Logg.v(throwable.getMessage());
        GoogleAnalyticsHelper.getInstance().sendEvent("Bulb Initialization Failure Event");
        isSyncInProgress = false;
        // Marking the device false makes getNextDevice skip it, so the chain moves on. If no
        // ScanInfo matches, its flag stays null and a retry would pick the same bulb again, so the
        // screen finishes instead.
        ScanInfo scanInfo = getScanInfo(bulb.getUuidHash());
        if (scanInfo != null) {
            scanInfo.setIsInProgress(false);
            scanInfo.setSynchronized(false);
            devicesListAdapter.notifyDataSetChanged();
            prepareBulbs();
        } else {
            finishTimer = Observable.timer(FINISH_TIME, TimeUnit.SECONDS, Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                doActionEventually(this::showCompleteDiscoveryScreen);
            }, th -> th.printStackTrace());
        }
    }
}
