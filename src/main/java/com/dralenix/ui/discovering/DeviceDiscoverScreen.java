/*
 * Runs a timed search for new bulbs and lets the user add one found bulb at a time to the mesh
 * network. Discovery and a 20-second timer start together once the bridge is connected. They stop
 * together when the bridge is lost or the view is torn down. Tapping a row takes a lock flag and
 * waits for the association message for that bulb's UUID hash. It then reads the firmware version
 * and then the info before saving the bulb to the network and database. When the timer fires, the
 * screen moves on to settings if any row is associated, or to the missing-bulb screen if nothing
 * was found; otherwise it restarts the timer. The lock flag, the in-progress and associated flags
 * on each ScanInfo, and the most recently associated bulb are the state these steps share.
 */
package com.dralenix.ui.discovering;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.dralenix.R;
import com.dralenix.adapters.DiscoverDevicesScreenAdapter;
import com.dralenix.adapters.NewDevicesListAdapter;
import com.dralenix.api.messages.csr.DeviceAssociatedMessage;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.managers.BlindResetDeviceManager;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.OnboardingBackupManager;
import com.dralenix.managers.discovery.SearchingBulbsManager;
import com.dralenix.models.MeshDevice;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.models.beonapi.ScanInfo;
import com.dralenix.utils.Logg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Screen with the list of newly found bulbs; tapping a bulb associates it with the mesh network.
 */
public class DeviceDiscoverScreen extends DefaultDiscoverScreen {
    public static final String TAG = "DeviceDiscoverScreen";

    /**
     * Both views are dereferenced right after super.onCreateView returns, so they must already be
     * bound by then.
     */
    @BindView(R.id.devices_list)
    ListView devicesList;
    @BindView(R.id.process_label)
    TextView processLabel;

    private NewDevicesListAdapter devicesListAdapter;

    /**
     * Devices handed in through the DISCOVERED_DEVICES_KEY argument. When non-null, they are fed
     * to the search manager on every startDiscover, and back navigation returns them to the
     * complete-discovery screen.
     */
    private ArrayList<ScanInfo> newDevices;

    /**
     * Bulb whose association message has arrived but which may not be saved yet.
     * resetNotAddedDevice resets it unless the stored network already holds its device id.
     */
    private BeonBulb recentAssociatedDevice;

    private SearchingBulbsManager searchingBulbsManager;
    private OnboardingBackupManager onboardingBackupManager;

    /**
     * Each subscription is kept so stopAllActivities or stopTimer can unsubscribe it.
     */
    private Subscription associationSubscription;
    private Subscription addingDeviceSubscription;
    private Subscription discoveryTimer;

    /**
     * Set true by startAllActivities and false by stopAllActivities. onResume restarts discovery
     * only when it is false, and deviceNotAdded restarts the timer only when it is true.
     */
    private boolean isDiscoveringInProcess;
    /**
     * Association lock, set on a tap and cleared by deviceAdded or deviceNotAdded. While it is
     * set, further taps are ignored and found devices are not re-sorted, so the tapped position
     * keeps pointing at the same row.
     */
    private boolean isAssociatingInProcess;

    // region Initialization
    // ----------------------------------------------------------------------------------------
    @Override
    protected int getRootViewRecourse() {
        return R.layout.discover_devices_screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        processLabel.setText(getString(R.string.searching_bulbs));

        if (getArguments() != null) {
            newDevices = getArguments().getParcelableArrayList("DISCOVERED_DEVICES_KEY");
        }

        searchingBulbsManager = new SearchingBulbsManager(getCsrCommunicationManager(),
                getMeshNetwork().getDevices());
        onboardingBackupManager = new OnboardingBackupManager();

        // The adapter is given the manager's found-device list, and rows are redrawn with
        // notifyDataSetChanged after that list or its items change.
        devicesListAdapter = new DiscoverDevicesScreenAdapter(getActivity(), searchingBulbsManager.getFoundDevices());
        devicesList.setAdapter(devicesListAdapter);


        // Without a connected bridge, discovery waits for onBridgeConnected.
        if (getMainActivity().isBridgeConnected()) {
            startAllActivities();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Discover New Bulbs Screen");

        // A pending onResumeAction replaces the default restart-and-refresh for this resume.
        if (onResumeAction != null) {
            onResumeAction.call();
        } else {
            if (!isDiscoveringInProcess) {
                startAllActivities();
            }

            devicesListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopAllActivities();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the complete-discovery screen at index 0 only when devices were passed in
        // as arguments.
        if (newDevices != null) {
            getMainActivity().showCompleteDiscoveryScreen(newDevices, 0);
        } else {
            super.onBackPressed();
        }
    }

    public void startAllActivities() {
        isDiscoveringInProcess = true;
        startDiscover();
        startTimer();
    }

    public void stopAllActivities() {
        isDiscoveringInProcess = false;
        stopDiscover();
        stopTimer();
        if (associationSubscription != null) {
            associationSubscription.unsubscribe();
        }

        if (addingDeviceSubscription != null) {
            addingDeviceSubscription.unsubscribe();
        }
        // If the associated device was not added to the network, reset it
        resetNotAddedDevice();

        // A device still in progress is marked as not added
        Integer position = getDeviceInProcessPosition();
        if (position != null) {
            deviceNotAdded(new Exception("onPause called"), position);
        }
    }

    @Override
    public void onBridgeConnected() {
        super.onBridgeConnected();
        startAllActivities();
    }

    @Override
    public void onBridgeDisconnected() {
        super.onBridgeDisconnected();
        stopAllActivities();
    }


    // ----------------------------------------------------------------------------------------
    // endregion

    // region Discovery
    // ----------------------------------------------------------------------------------------

    private void startDiscover() {
        Logg.v(TAG, "startDiscover");
        if (searchingBulbsManager != null) {
            if (newDevices != null) {
                searchingBulbsManager.addFoundDevices(newDevices);
            }
            // Each device the manager reports goes through onDeviceFound.
            searchingBulbsManager.startSearching(scanInfo -> onDeviceFound(scanInfo));
        }
    }

    private void stopDiscover() {
        Logg.v(TAG, "stopDiscover");
        if (searchingBulbsManager != null) {
            searchingBulbsManager.stop();
        }
    }

    private void startTimer() {
        // Any earlier timer is cancelled first, so only one timer subscription is held at a time.
        stopTimer();
        Logg.v(TAG, "startTimer");
        discoveryTimer = Observable.timer(20, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> discoveryComplete(), e -> {});
    }

    private void stopTimer() {
        Logg.v(TAG, "stopTimer");
        if (discoveryTimer != null) {
            discoveryTimer.unsubscribe();
        }
    }

    private void resetNotAddedDevice() {
        MeshNetwork meshNetwork = DatabaseManager.getInstance().getNetwork();
        // A reset is sent only when a bulb was associated and a stored network exists that lacks
        // its device id. A bulb already saved by deviceAdded is left alone.
        if (recentAssociatedDevice != null && meshNetwork != null
                && !meshNetwork.containsDevice(recentAssociatedDevice.getDeviceId())) {
            getCsrCommunicationManager().getCsrApi().resetDevice(recentAssociatedDevice.getDeviceId());
        }
    }

    /**
     * Returns the index of the first found device flagged in progress, or null when there is none
     * or no manager.
     */
    private Integer getDeviceInProcessPosition() {
        if (searchingBulbsManager != null) {
            for (int i = 0; i < searchingBulbsManager.getFoundDevices().size(); i++) {
                if (searchingBulbsManager.getFoundDevices().get(i).isInProgress()) {
                    return i;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    // ----------------------------------------------------------------------------------------
    // endregion

    // region Association
    // ----------------------------------------------------------------------------------------

    @OnItemClick
    public void associateDevice(int position) {
        if (searchingBulbsManager == null) {
            Logg.e("searchingBulbsManager == null");
        } else {
            final ArrayList<ScanInfo> devices = searchingBulbsManager.getFoundDevices();

            // A second tap during an association returns before the label changes. A tap on a row
            // the adapter reports as locked still updates the label but does not take the lock.
            if (isAssociationMethodLocked()) {
                return;
            }

            processLabel.setText(String.format("Adding %s", devices.get(position).getName()));

            if (devicesListAdapter.isLocked(position)) {
                return;
            } else {
                lockAssociationMethod();
            }

            // Pausing the timer keeps discoveryComplete from navigating away mid-association.
            // restartSearching starts the timer again.
            stopTimer();

            final ScanInfo scanInfo = devices.get(position);
            final int uuidHash = scanInfo.uuidHash;

            scanInfo.setIsInProgress(true);
            devicesListAdapter.notifyDataSetChanged();

            final BeonBulb beonBulb = new BeonBulb();
            beonBulb.setDefaultValues();
            beonBulb.setUuid(scanInfo.getUuid());

            // The association message is filtered by the tapped bulb's UUID hash. A failure goes
            // to deviceNotAdded with the same position, which releases the lock.
            associationSubscription = getCsrCommunicationManager().observableForDeviceAssociatedMessage(uuidHash)
                    .compose(Transformers.io())
                    .subscribe(deviceAssociatedMessage -> {
                        deviceAssociated(scanInfo.getName(), uuidHash, deviceAssociatedMessage, beonBulb, position);
                    }, throwable -> deviceNotAdded(throwable, position));
        }
    }

    private void deviceAssociated(String name, int uuidHash, DeviceAssociatedMessage deviceAssociatedMessage, BeonBulb beonBulb, int position) {
        recentAssociatedDevice = beonBulb;
        recentAssociatedDevice.setUuidHash(uuidHash);
        recentAssociatedDevice.setName(name);
        recentAssociatedDevice.setDeviceId(deviceAssociatedMessage.getDeviceId());

        // Firmware version and then info are requested in order. Any failure in either resets the
        // unsaved bulb and goes to deviceNotAdded, which releases the lock.
        addingDeviceSubscription = getBeonCommunicationManager().observableForGetFirmwareVersion(recentAssociatedDevice.getDeviceId())
                .flatMap(beonFirmwareMessage -> {
                    // flatMap makes the info request only after the firmware reply has arrived and
                    // its version is stored on the bulb.
                    beonBulb.getBeonUnit().setVersion(beonFirmwareMessage.getVersion());
                    return getBeonCommunicationManager().observableForGetInfo(beonBulb.getDeviceId());
                })
                .compose(Transformers.io())
                .subscribe(infoMessage -> {
                    beonBulb.getBeonUnit().setModel(infoMessage.getModelNumber());
                    beonBulb.getBeonUnit().setAddress(infoMessage.getSerialNumber());
                    deviceAdded(beonBulb, position);
                }, throwable -> {
                    resetNotAddedDevice();
                    recentAssociatedDevice = null;
                    deviceNotAdded(throwable, position);
                });
    }

    /**
     * The lock is released before anything else, so a later tap is possible even when the manager
     * is missing.
     */
    public void deviceNotAdded(Throwable ex, int position) {
        unlockAssociationMethod();

        if (searchingBulbsManager == null) {
            Logg.e("searchingBulbsManager == null");
        } else {
            // The position is the index captured at tap time. It still names the same row because
            // sorting is skipped while the lock is held.
            ScanInfo scanInfo = searchingBulbsManager.getFoundDevices().get(position);
            scanInfo.setIsInProgress(false);
            scanInfo.setIsAssociated(false);

            devicesListAdapter.notifyDataSetChanged();


            Logg.d("device not Associated. " +
                    "position: " + position +
                    ". " + ex.getMessage());

            // Searching restarts only while the fragment is active and discovery has not been
            // stopped.
            if (isActive && isDiscoveringInProcess) {
                restartSearching();
            }
        }
    }

    public void deviceAdded(BeonBulb device, int position) {
        unlockAssociationMethod();

        if (searchingBulbsManager == null) {
            Logg.e("searchingBulbsManager == null");
        } else {
            // On success the row is marked associated and given the device id that
            // atLeastOneIsAssociated later checks for.
            ScanInfo scanInfo = searchingBulbsManager.getFoundDevices().get(position);
            scanInfo.setIsInProgress(false);
            scanInfo.setIsAssociated(true);
            scanInfo.setDeviceId(device.getDeviceId());

            devicesListAdapter.notifyDataSetChanged();

            Logg.d("deviceAdded: " + device.getDeviceId());

            // The bulb is added to the network and the database is saved before
            // recentAssociatedDevice is checked by any later reset, so the bulb is not reset
            // afterwards. Its id is also recorded for backup.
            getMeshNetwork().addDevice(device);
            DatabaseManager.getInstance().update();
            if (onboardingBackupManager != null) {
                onboardingBackupManager.addDeviceId(device.getDeviceId());
            }
            // Unlike deviceNotAdded, success restarts the timer without checking isActive or
            // isDiscoveringInProcess.
            restartSearching();
        }
    }

    /**
     * Only the 20-second timer and the label are restarted; the search manager keeps running as it
     * was.
     */
    private void restartSearching() {
        /**
         * We can get exception if Fragment closed
         */
        if (processLabel != null) {
            startTimer();
            processLabel.setText(getString(R.string.searching_bulbs));
        }
    }

    /**
     * The flag is read and written under synchronized(this), so a change made in one callback is
     * seen by the others whatever thread they run on.
     */
    private void lockAssociationMethod() {
        synchronized (this) {
            isAssociatingInProcess = true;
        }
    }

    private void unlockAssociationMethod() {
        synchronized (this) {
            isAssociatingInProcess = false;
        }
    }

    private boolean isAssociationMethodLocked() {
        synchronized (this) {
            return isAssociatingInProcess;
        }
    }

    // ----------------------------------------------------------------------------------------
    // endregion

    final void onDeviceFound(ScanInfo scanInfo) {
        // A found UUID that matches a bulb already in the stored network is removed from it,
        // queued for a blind reset, and the database is saved.
        BeonBulb device = getMeshNetwork().getBulb(scanInfo.getUuid());
        if (device != null) {
            getMeshNetwork().removeDevice(device.getDeviceId());
            BlindResetDeviceManager.getInstance().add(device);
            BlindResetDeviceManager.getInstance().reset(getCsrCommunicationManager());
            DatabaseManager.getInstance().update();
        }
        // Sorting is skipped while an association holds the lock, because reordering would move
        // the row its stored position refers to.
        if (searchingBulbsManager != null && !isAssociationMethodLocked()) {
            Collections.sort(searchingBulbsManager.getFoundDevices());
        }

        Logg.d("New device found: " + scanInfo.getUuid());
        devicesListAdapter.notifyDataSetChanged();
    }

    private void discoveryComplete() {
        Logg.v(TAG, "discoveryComplete");

        if (searchingBulbsManager == null) {
            Logg.e("searchingBulbsManager == null");
        } else {
            // The copy is what the navigation lambdas receive, so later changes to the manager's
            // list do not reach the next screen.
            ArrayList<ScanInfo> foundDevices = new ArrayList<ScanInfo>(searchingBulbsManager.getFoundDevices());

            // For example, when the timer fires with three rows and none associated, the timer
            // restarts for another 20 seconds. With zero rows, the missing-bulb screen opens. With
            // one associated row, device settings opens.
            if (atLeastOneIsAssociated()) {
                doActionEventually(() -> showDeviceSettingsScreen(foundDevices));
            } else {
                if (foundDevices.isEmpty()) {
                    doActionEventually(() -> showMissingBulbScreen(MeshDevice.MeshDeviceType.BeonBulb, foundDevices, null));
                } else {
                    restartSearching();
                }
            }
        }
    }

    // region SearchingCompleted
    // ----------------------------------------------------------------------------------------


    private boolean atLeastOneIsAssociated() {
        if (searchingBulbsManager != null) {
            for (ScanInfo scanInfo : searchingBulbsManager.getFoundDevices()) {
                // isAssociated can return null, which counts as not associated.
                if (scanInfo.isAssociated() != null && scanInfo.isAssociated()) {
                    return true;
                }
            }

            return false;
        } else {
            Logg.e("searchingBulbsManager == null");
            return false;
        }
    }


    // ----------------------------------------------------------------------------------------
    // endregion

}
