/*
 * Runs the key fob search: once the bridge is connected it asks SearchingKeyFobManager to scan and
 * starts a 20-second timer. The first key fob reported stops the timer and the scan, is added to
 * newDevices and is associated. On success a BeonKeyFob is stored in the mesh network and the
 * database is updated before the completion screen; on error the failure screen follows. If the
 * timer fires first, in-progress entries are reset and the missing-device screen is shown for the
 * key fob type. The manager is created in onCreateView, so a scan requested before then is skipped
 * while the timer still starts.
 */
package com.dralenix.ui.discovering;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dralenix.R;
import com.dralenix.api.messages.csr.DeviceAssociatedMessage;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.discovery.SearchingKeyFobManager;
import com.dralenix.models.MeshDevice;
import com.dralenix.models.beon.BeonKeyFob;
import com.dralenix.models.beonapi.ScanInfo;
import com.dralenix.ui.views.KeyFobView;
import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SearchingKeyfobScreen extends DefaultDiscoverScreen {
    public final static String TAG = "SearchingKeyfobScreen";

    @BindView(R.id.title) TextView title;
    @BindView(R.id.subTitle) TextView subTitle;
    @BindView(R.id.rightHandImage) ImageView handImage;
    @BindView(R.id.keyfob) KeyFobView keyFobView;
    @BindView(R.id.searchingLabel) TextView searchingLabel;

    private SearchingKeyFobManager searchingKeyFobManager;
    /**
     * Held so that onDestroyView can unsubscribe a pending association.
     */
    private Subscription associationSubscription;
    /**
     * The current timeout; it is replaced on each start and unsubscribed on stop.
     */
    private Subscription discoveryTimer;

    /**
     * Collects every key fob reported while this screen lives and is passed to the completion or
     * missing-device screen.
     */
    private ArrayList<ScanInfo> newDevices = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logg.v("onCreateView");
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // The manager receives the devices already in the mesh network.
        List<MeshDevice> currentDevices = getMeshNetwork().getDevices();
        searchingKeyFobManager = new SearchingKeyFobManager(getCsrCommunicationManager(), currentDevices);

        return root;
    }

    @Override
    public void onBridgeConnected() {
        super.onBridgeConnected();
        startSearching();
    }

    @Override
    public void onBridgeDisconnected() {
        super.onBridgeDisconnected();
        stopSearching();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts only if the bridge is already up; otherwise onBridgeConnected starts the search
        // later.
        if (getMainActivity().isBridgeConnected()) {
            startSearching();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Searching For Key Fob Screen");
        // Runs the pending onResumeAction, if one is set.
        if (onResumeAction != null) {
            onResumeAction.call();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (searchingKeyFobManager != null) {
            searchingKeyFobManager.stop();
        }
    }

    @Override
    protected int getRootViewRecourse() {
        return R.layout.searching_keyfob_screen;
    }

    @Override
    public void onDestroyView() {
        Logg.v("onDestroyView");
        super.onDestroyView();
        // Unsubscribing drops any pending association result, so neither callback runs after the
        // view is gone.
        if (associationSubscription != null) {
            associationSubscription.unsubscribe();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /*
     * Start scanning for key fobs and the discovery timer
     */
    public void startSearching() {
        // startDiscoverTimer cancels any earlier timer, so repeated starts from onStart and
        // onBridgeConnected keep a single timeout.
        if (searchingKeyFobManager != null) {
            searchingKeyFobManager.startSearching(scanInfo -> onKeyFobFound(scanInfo));
        }

        startDiscoverTimer();
    }

    /**
     * Resets only the entries still marked in progress, marking them unassociated, then cancels
     * the timer.
     */
    private void stopSearching() {
        for (ScanInfo scanInfo : newDevices) {
            if (scanInfo.isInProgress()) {
                scanInfo.setIsInProgress(false);
                scanInfo.setIsAssociated(false);
            }
        }

        stopDiscoverTimer();
    }

    /**
     * The timer is cancelled before anything else so that a timeout during association does not
     * show the missing-device screen.
     */
    final void onKeyFobFound(ScanInfo keyFobInfo) {
        // keyfob found stop timer
        stopDiscoverTimer();

        newDevices.add(keyFobInfo);

        if (searchingKeyFobManager != null) {
            searchingKeyFobManager.stop();
        }

        associateDevice(keyFobInfo);
    }

    private void associateDevice(final ScanInfo keyFobInfo) {
        showAddingKeyfobView(keyFobInfo);

        // Association is matched by the scan result's uuidHash; the message's own hash and device
        // id are used later to build the BeonKeyFob.
        int uuidHash = keyFobInfo.uuidHash;
        // Marked in progress so that stopSearching can reset it if the bridge drops before a
        // result arrives.
        keyFobInfo.setIsInProgress(true);
        // Each delivered message calls deviceAssociated, and an error calls deviceNotAdded.
        associationSubscription = getCsrCommunicationManager()
                .observableForDeviceAssociatedMessage(uuidHash)
                .compose(Transformers.io())
                .subscribe((deviceAssociatedMessage) -> deviceAssociated(keyFobInfo, deviceAssociatedMessage),
                        (throwable) -> deviceNotAdded(throwable, keyFobInfo)
                );
    }

    private void showAddingKeyfobView(ScanInfo keyFobInfo) {
        // For a fob named Fob1 the subtitle reads "Adding Fob1"; the hand, title and searching
        // label are hidden while the key fob view blinks.
        subTitle.setText(String.format("Adding %s", keyFobInfo.getName()));
        handImage.setVisibility(View.INVISIBLE);
        title.setVisibility(View.INVISIBLE);
        keyFobView.blink();
        searchingLabel.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears both flags on the scan entry, then routes to the failure screen through
     * doActionEventually.
     */
    private void deviceNotAdded(Throwable throwable, ScanInfo bulbInfo) {
        Logg.v(throwable.getMessage());
        bulbInfo.setIsInProgress(false);
        bulbInfo.setIsAssociated(false);

        doActionEventually(() -> getMainActivity().showAddingKeyfobFailedScreen());
    }

    private void deviceAssociated(ScanInfo keyFobInfo, DeviceAssociatedMessage assocMessage) {
        Logg.v("Device id: " + HexString.fromInteger(assocMessage.getDeviceId()));
        keyFobInfo.setIsInProgress(false);
        keyFobInfo.setIsAssociated(true);

        // Combines the scanned UUID and name with the uuid hash and device id from the association
        // message.
        BeonKeyFob keyFob = new BeonKeyFob(keyFobInfo.getUuid(),
                assocMessage.getUuidHash(),
                assocMessage.getDeviceId(),
                keyFobInfo.getName());
        keyFob.setFirmwareVersion(keyFobInfo.getFirmwareVersion());
        getMeshNetwork().addDevice(keyFob);
        DatabaseManager.getInstance().update();

        // Cancels the timer again in case a restart after onKeyFobFound, such as a bridge
        // reconnect, left one running.
        stopDiscoverTimer();

        doActionEventually(() -> getMainActivity().showCompleteAddingKeyfobScreen(newDevices));
    }

    /* Discovery timer */
    private void startDiscoverTimer() {
        stopDiscoverTimer();
        Logg.v(TAG, "startDiscoverTimer");
        // Fires once after 20 seconds on the main thread, where discoveryTimeout can touch views
        // and fragments.
        discoveryTimer = Observable.timer(20L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((timer) -> discoveryTimeout(),
                        (throwable) -> throwable.printStackTrace()
                );
    }

    private void stopDiscoverTimer() {
        Logg.v(TAG, "stopDiscoverTimer");
        // Null before the first start; unsubscribing a finished or cancelled subscription has no
        // effect.
        if (discoveryTimer != null) {
            discoveryTimer.unsubscribe();
        }
    }

    private void discoveryTimeout() {
        Logg.v(TAG, "discoveryTimeout");
        stopDiscoverTimer();
        stopSearching();
        // Shows the missing-device screen for the key fob type with the list gathered so far and
        // the no-key-fobs message.
        doActionEventually(() -> {
            String message = getString(R.string.no_keyfobs_were_found_to_add);
            showMissingBulbScreen(MeshDevice.MeshDeviceType.KeyFob, newDevices, message);
        });
    }
}
