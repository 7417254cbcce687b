/*
 * Runs a screen that scans for new bulbs, adds them to the mesh network one at a time, and then
 * leaves for a settings screen or a missing-bulb screen when a timer runs out. startAllActivities
 * starts searching, a 20-second timer and association of the next unassociated device. Each
 * association waits for the associated message, asks for the firmware version and then the info,
 * and then stores the bulb. Success and failure both start a 15-second timer again, so discovery
 * ends some time after the last add attempt. Bridge loss, loss of Bluetooth or location, and
 * destruction of the view all call stopAllActivities, which cancels the work and resets a
 * half-added device.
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
import com.dralenix.ui.MeshServiceActivity;
import com.dralenix.utils.Logg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class DeviceDiscoverScreenUserMode extends DefaultDiscoverScreen {
    /**
     * Passed to restartSearching after each add attempt, so discovery completes 15 seconds after
     * the last success or failure unless another association stops the timer first.
     */
    private static final int ADDITIONAL_DISCOVERY_TIME = 15; // seconds.

    /**
     * Bulb whose association message arrived last; resetNotAddedDevice sends a reset to it if its
     * id never reached the stored network. Only the error path clears it.
     */
    private BeonBulb recentAssociatedDevice;

    public static final String TAG = "DeviceDiscoverScreen";
    /**
     * The single pending completion timer; startTimer cancels any earlier one before it creates a
     * new one.
     */
    private Subscription discoveryTimer;

    private NewDevicesListAdapter devicesListAdapter;
    @BindView(R.id.devices_list)
    ListView devicesList;

    private Subscription associationSubscription;
    private Subscription addingDeviceSubscription;
    private OnboardingBackupManager onboardingBackupManager;
    private SearchingBulbsManager searchingBulbsManager;

    /**
     * Set by startAllActivities and cleared by stopAllActivities; onResume checks it so that a
     * running discovery is not started twice.
     */
    private boolean isDiscoveringInProcess;
    private boolean associationIsStarted;

    /**
     * Devices passed in through the fragment arguments; they are handed to the search manager each
     * time discovery starts.
     */
    private ArrayList<ScanInfo> newDevices;

    @BindView(R.id.process_label)
    TextView processLabel;


    @Override
    protected int getRootViewRecourse() {
        return R.layout.discover_devices_screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        processLabel.setText(getString(R.string.searching_bulbs));

        if (getArguments() != null) {
            newDevices = getArguments().getParcelableArrayList("DISCOVERED_DEVICES_KEY");
        }

        // The manager gets the current network's devices; the adapter below gets the list from
        // getFoundDevices. associateDevice indexes that list with adapter positions, so both must
        // keep the same order.
        searchingBulbsManager = new SearchingBulbsManager(getCsrCommunicationManager(), getMeshNetwork().getDevices());

        associationIsStarted = false;
        onboardingBackupManager = new OnboardingBackupManager();
        devicesListAdapter = new DiscoverDevicesScreenAdapter(getActivity(), searchingBulbsManager.getFoundDevices());
        devicesList.setAdapter(devicesListAdapter);
        // Without a bridge nothing starts here; onBridgeConnected starts discovery later.
        if (getMainActivity().isBridgeConnected()) {
            startAllActivities();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Discover New Bulbs Screen");
        // A pending onResumeAction replaces the normal resume work: no discovery restart and no
        // list refresh.
        if (onResumeAction != null) {
            onResumeAction.call();
        } else {
            if (getMainActivity().isBridgeConnected() && !isDiscoveringInProcess) {
                startAllActivities();
            }
            devicesListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopAllActivities();
        if (searchingBulbsManager != null) {
            searchingBulbsManager.stop();
        }
    }

    @Override
    public void onBackPressed() {
        // Once any row is listed, back sends the whole task to the background instead of leaving
        // the screen.
        if (devicesListAdapter.getCount() > 0) {
            getMainActivity().moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Starts all discovering activities.
     */
    private void startAllActivities() {
        processLabel.setText(getString(R.string.searching_bulbs));
        isDiscoveringInProcess = true;
        startDiscover();
        // The first window is 20 seconds; later windows use ADDITIONAL_DISCOVERY_TIME.
        startTimer(20);
        // Association begins at once for devices already in the found list, such as those added
        // from newDevices in startDiscover.
        startAssociating();
    }

    /**
     * Stops all discovering activities.
     */
    private void stopAllActivities() {
        isDiscoveringInProcess = false;
        stopDiscover();
        stopTimer();
        if (associationSubscription != null) {
            associationSubscription.unsubscribe();
        }
        if (addingDeviceSubscription != null) {
            addingDeviceSubscription.unsubscribe();
        }
        // This runs before the row is cleared, so the last associated bulb gets a reset if it is
        // not in the stored network.
        resetNotAddedDevice();
        Integer position = getDeviceInProcessPosition();
        if (position != null) {
            deviceNotAdded(new Exception("onPause called"), position);
            // deviceNotAdded may start a new 15-second timer through restartSearching while the
            // fragment is active, so the timer is cancelled again here.
            stopTimer();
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

    @Override
    protected void onMissingServiceEventReceived(MeshServiceActivity.MissingServicesEvents serviceEvent) {
        // Only missing Bluetooth or location services stop discovery; every event still goes on to
        // the superclass.
        switch (serviceEvent) {
            case MissingBluetooth:
            case MissingLocationServices:
                stopAllActivities();
                break;
        }
        super.onMissingServiceEventReceived(serviceEvent);
    }

    private void startDiscover() {
        Logg.v(TAG, "startDiscover");
        if (searchingBulbsManager != null) {
            if (newDevices != null) {
                searchingBulbsManager.addFoundDevices(newDevices);
            }
            // onDeviceFound is the callback the manager gets for found devices.
            searchingBulbsManager.startSearching((deviceFound) -> onDeviceFound(deviceFound));
        }
    }

    private void stopDiscover() {
        Logg.v(TAG, "stopDiscover");
        if (searchingBulbsManager != null) {
            searchingBulbsManager.pause();
        }
    }

    private void startTimer(int seconds) {
        stopTimer();
        Logg.v(TAG, "startTimer");
        // Fires once after the given seconds and runs discoveryComplete on the main thread; errors
        // are ignored.
        discoveryTimer = Observable.timer(seconds, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> discoveryComplete(), throwable -> {
        });
    }

    private void stopTimer() {
        Logg.v(TAG, "stopTimer");
        if (discoveryTimer != null) {
            discoveryTimer.unsubscribe();
        }
    }

    /**
     * Resets device that was not added to the mesh network.
     */
    private void resetNotAddedDevice() {
        // The network is read from DatabaseManager, not from getMeshNetwork(). A bulb that went
        // through deviceAdded is in the network and is left alone.
        MeshNetwork meshNetwork = DatabaseManager.getInstance().getNetwork();
        if (recentAssociatedDevice != null && meshNetwork != null) {
            int deviceId = recentAssociatedDevice.getDeviceId();
            if (!meshNetwork.containsDevice(deviceId)) {
                getCsrCommunicationManager().getCsrApi().resetDevice(deviceId);
            }
        }
    }

    /**
     * Returns the index of the first row flagged in progress, or null when there is none or no
     * manager. For example, flags [false, true, false] give 1.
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

    /**
     * Returns the current index of the found device with the given uuidHash, or itemPosition if
     * it is not in the list.
     */
    private int getFoundDevicePosition(int uuidHash, int itemPosition) {
        // The list can be re-sorted by onDeviceFound while an association is running. If a row
        // moved from index 2 to index 0, matching its uuidHash returns 0. If no row matches, the
        // old itemPosition is used.
        if (searchingBulbsManager != null) {
            ArrayList<ScanInfo> foundDevices = searchingBulbsManager.getFoundDevices();
            for (int i = 0; i < foundDevices.size(); i++) {
                if (foundDevices.get(i).uuidHash == uuidHash) {
                    return i;
                }
            }
        }
        return itemPosition;
    }

    /**
     * Associates (adds) new device.
     *
     * @param itemPosition device position in the list of the found devices.
     */
    private void associateDevice(int itemPosition) {
        if (searchingBulbsManager == null) {
            Logg.e("searchingBulbsManager == null");
            return;
        }

        ArrayList<ScanInfo> unassociatedDevices = searchingBulbsManager.getFoundDevices();
        // The label changes before the lock check, so it shows the name even when the row is
        // locked and skipped.
        processLabel.setText(String.format("Adding %s", unassociatedDevices.get(itemPosition).getName()));

        // A locked row is skipped and the discovery timer keeps running.
        if (!devicesListAdapter.isLocked(itemPosition)) {
            // Stops discovery from completing during an add; restartSearching starts the timer
            // again once the attempt ends.
            stopTimer();

            ScanInfo device = unassociatedDevices.get(itemPosition);
            final int uuidHash = device.uuidHash;
            // The in-progress flag lets getDeviceInProcessPosition find this row if discovery is
            // stopped before the add finishes.
            device.setIsInProgress(true);
            devicesListAdapter.notifyDataSetChanged();
            BeonBulb bulb = new BeonBulb();
            bulb.setDefaultValues();
            bulb.setUuid(device.getUuid());
            // uuidHash and bulb are captured here; the row is looked up again by uuidHash when the
            // associated message arrives on the main thread.
            associationSubscription = getCsrCommunicationManager().observableForDeviceAssociatedMessage(uuidHash).compose(Transformers.io()).subscribe(deviceAssociatedMessage -> deviceAssociated(device.getName(), uuidHash, deviceAssociatedMessage, bulb, getFoundDevicePosition(uuidHash, itemPosition)), t -> deviceNotAdded(t, getFoundDevicePosition(uuidHash, itemPosition)));
        }
    }

    private void deviceAssociated(String deviceName, int uuidHash, DeviceAssociatedMessage deviceAssociatedMessage, BeonBulb device, int itemPosition) {
        recentAssociatedDevice = device;
        device.setUuidHash(uuidHash);
        device.setName(deviceName);
        device.setDeviceId(deviceAssociatedMessage.getDeviceId());
        // Two requests run in order against the new device id: the firmware version is stored
        // first, then the info query runs. Any error in either step resets the device, clears
        // recentAssociatedDevice and marks the row not added.
        addingDeviceSubscription = getBeonCommunicationManager().observableForGetFirmwareVersion(device.getDeviceId()).flatMap(beonFirmwareMessage -> {
            device.getBeonUnit().setVersion(beonFirmwareMessage.getVersion());
            return getBeonCommunicationManager().observableForGetInfo(device.getDeviceId());
        }).compose(Transformers.io()).subscribe(infoMessage -> {
            device.getBeonUnit().setModel(infoMessage.getModelNumber());
            device.getBeonUnit().setAddress(infoMessage.getSerialNumber());
            // The row is looked up again by uuidHash because the found list may have been
            // re-sorted while the queries ran.
            deviceAdded(device, getFoundDevicePosition(uuidHash, itemPosition));
        }, error -> {
            resetNotAddedDevice();
            recentAssociatedDevice = null;
            deviceNotAdded(error, getFoundDevicePosition(uuidHash, itemPosition));
        });
    }

    /**
     * Clears both flags so the row no longer counts as in progress or associated. Unlike
     * deviceAdded, it starts no new association.
     */
    private void deviceNotAdded(Throwable t, int itemPosition) {
        if (searchingBulbsManager == null) {
            Logg.e("searchingBulbsManager == null");
            return;
        }
        ScanInfo scanInfo = searchingBulbsManager.getFoundDevices().get(itemPosition);
        scanInfo.setIsInProgress(false);
        scanInfo.setIsAssociated(false);
        devicesListAdapter.notifyDataSetChanged();
        Logg.d("device not Associated. position: " + itemPosition + ". " + t.getMessage());
        // The timer restart and label reset happen only while the fragment is active.
        if (isActive) {
            restartSearching();
        }
    }

    private void deviceAdded(BeonBulb beonBulb, int itemPosition) {
        if (searchingBulbsManager == null) {
            Logg.e("searchingBulbsManager == null");
            return;
        }
        ScanInfo scanInfo = searchingBulbsManager.getFoundDevices().get(itemPosition);
        scanInfo.setIsInProgress(false);
        scanInfo.setIsAssociated(true);
        scanInfo.setDeviceId(beonBulb.getDeviceId());
        devicesListAdapter.notifyDataSetChanged();
        Logg.d("deviceAdded: " + beonBulb.getDeviceId());
        // Adding the bulb to the network and saving it makes resetNotAddedDevice leave it alone
        // later.
        getMeshNetwork().addDevice(beonBulb);
        DatabaseManager.getInstance().update();
        if (onboardingBackupManager != null) {
            // The device id is recorded for onboarding backup.
            onboardingBackupManager.addDeviceId(beonBulb.getDeviceId());
        }
        if (isActive) {
            restartSearching();
            // Moves on to the next unassociated device, so bulbs are added one after another.
            startAssociating();
        }
    }

    private void restartSearching() {
        // The timer restarts only while the label view is bound.
        if (processLabel != null) {
            startTimer(ADDITIONAL_DISCOVERY_TIME);
            processLabel.setText(getString(R.string.searching_bulbs));
        }
    }

    /**
     * If found device is already in the mesh network, it is removed from it and reset.
     *
     * @param device discovered device.
     */
    final void onDeviceFound(ScanInfo device) {
        // A found device whose uuid matches a bulb already in the network is removed from it,
        // queued for a blind reset and saved, so it can be added again from scratch.
        BeonBulb bulb = getMeshNetwork().getBulb(device.getUuid());
        if (bulb != null) {
            getMeshNetwork().removeDevice(bulb.getDeviceId());
            BlindResetDeviceManager.getInstance().add(bulb);
            BlindResetDeviceManager.getInstance().reset(getCsrCommunicationManager());
            DatabaseManager.getInstance().update();
        }

        if (searchingBulbsManager != null) {
            // Sorting uses ScanInfo's natural order and can shift row indexes, which is why
            // getFoundDevicePosition looks rows up by uuidHash.
            Collections.sort(searchingBulbsManager.getFoundDevices());
        }
        Logg.d("New device found: " + device.getUuid());
        devicesListAdapter.notifyDataSetChanged();
        startAssociating();
    }

    private void startAssociating() {
        if (searchingBulbsManager == null) {
            Logg.e("searchingBulbsManager == null");
            return;
        }

        associationIsStarted = true;
        ScanInfo scanInfo = searchingBulbsManager.getNextUnassociatedDevice();
        if (scanInfo != null) {
            // The adapter's position is then used as an index into the manager's found list.
            Integer deviceInProcessPosition = devicesListAdapter.getPositionOf(scanInfo);
            if (deviceInProcessPosition != null) {
                associateDevice(deviceInProcessPosition);
            }

        }
    }

    private void discoveryComplete() {
        Logg.v(TAG, "discoveryComplete");
        if (searchingBulbsManager == null) {
            Logg.e("searchingBulbsManager == null");
            return;
        }
        if (getMainActivity().isBridgeConnected()) {
            // A copy of the found list is passed on, so later changes to the manager's list do not
            // reach the next screen.
            ArrayList<ScanInfo> unassociatedDevices = new ArrayList<>(searchingBulbsManager.getFoundDevices());
            // Any associated row leads to device settings; otherwise the missing-bulb screen opens
            // with a null third argument.
            if (atLeastOneIsAssociated()) {
                doActionEventually(() -> showDeviceSettingsScreen(unassociatedDevices));
            } else {
                doActionEventually(() -> showMissingBulbScreen(MeshDevice.MeshDeviceType.BeonBulb, unassociatedDevices, null));
            }
        } else {
            // Without a bridge the screen does not leave; it waits another 15 seconds instead.
            restartSearching();
        }
    }

    private boolean atLeastOneIsAssociated() {
        if (searchingBulbsManager != null) {
            for (ScanInfo scanInfo : searchingBulbsManager.getFoundDevices()) {
                // isAssociated returns a Boolean that may be null; null counts as not associated,
                // and the check avoids unboxing null.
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

}
