/*
 * Adds each discovered bulb to the mesh network one at a time, in list order. associateNextDevice
 * waits for an association message for the entry's UUID hash, deviceAssociated then asks for the
 * firmware version and device info, and deviceAdded stores the bulb and moves to the next
 * position, while any error goes through deviceNotAdded, which also moves on. lastDevicePosition,
 * isAssociationInProcess and recentAssociatedDevice carry progress between these callbacks and the
 * bridge and lifecycle events. When the bridge drops or the view is destroyed, stopAllActivities
 * cancels both subscriptions, resets a bulb that was associated but not stored, and marks the row
 * in progress as failed.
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
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.OnboardingBackupManager;
import com.dralenix.models.MeshDevice;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.models.beonapi.ScanInfo;
import com.dralenix.utils.Logg;

import java.util.ArrayList;

import rx.Subscription;

public class DeviceAddingScreen extends DefaultDiscoverScreen {

    public final static String TAG = "DeviceAddingScreen";

    @BindView(R.id.devices_list) ListView devicesList;
    @BindView(R.id.process_label) TextView processLabel;

    /**
     * Initial label text, replaced with "Adding <name>" as each entry starts.
     */
    private String PROCESS_LABEL = "Adding Bulb";

    /**
     * Waits for the association of the current entry; cancelled by stopAllActivities.
     */
    private Subscription associationSubscription;
    /**
     * Firmware-version-then-info request chain for the bulb just associated; cancelled by
     * stopAllActivities.
     */
    private Subscription addingDeviceSubscription;

    private ArrayList<ScanInfo> newDevices = new ArrayList<>();
    private NewDevicesListAdapter devicesListAdapter;
    /**
     * Set only once an association message arrives, so resetNotAddedDevice can undo a bulb that
     * was associated but never stored in the network.
     */
    private BeonBulb recentAssociatedDevice;
    /**
     * Index in newDevices most recently passed to associateNextDevice; resuming continues from the
     * one after it.
     */
    private int lastDevicePosition = 0;
    /**
     * Set true on every associateNextDevice call, including the one that finishes the list, and
     * cleared only by stopAllActivities.
     */
    private boolean isAssociationInProcess;
    private OnboardingBackupManager onboardingBackupManager;

    @Override
    protected int getRootViewRecourse() {
        return R.layout.discover_devices_screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass call inflates and binds the views, so processLabel and devicesList are
        // only usable after it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        processLabel.setText(PROCESS_LABEL);

        if (getArguments() != null) {
            // The discovered list passed in the arguments replaces the empty default list and is
            // shared with the adapter, so changes to its entries show after notifyDataSetChanged.
            newDevices = getArguments().getParcelableArrayList("DISCOVERED_DEVICES_KEY");
        }

        onboardingBackupManager = new OnboardingBackupManager();
        devicesListAdapter = new DiscoverDevicesScreenAdapter(getActivity(), newDevices);
        devicesList.setAdapter(devicesListAdapter);

        // Starts the sequence at position 0 as soon as the view exists.
        associateNextDevice(lastDevicePosition);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Associate New Bulbs Screen");
        // A pending action set elsewhere takes precedence over resuming the association.
        if (onResumeAction != null) {
            onResumeAction.call();
        } else {
            // While association is running, checkBridgeConnection runs; with the bridge down it
            // stops everything and returns false, so nothing is refreshed.
            if (!isAssociationInProcess || checkBridgeConnection()) {
                // Resumes only after a stop, and only with the bridge up, skipping past the entry
                // that was interrupted.
                if (!isAssociationInProcess && getMainActivity().isBridgeConnected()) {
                    associateNextDevice(lastDevicePosition + 1);
                }
                devicesListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the subscriptions so no callback touches views that no longer exist.
        stopAllActivities();
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of leaving the screen
        // mid-association.
        getMainActivity().moveTaskToBack(true);
    }

    @Override
    public void onBridgeConnected() {
        super.onBridgeConnected();
        // Restarts after a bridge loss at the position after the interrupted one; does nothing
        // while a run is active.
        if (!isAssociationInProcess) {
            associateNextDevice(lastDevicePosition + 1);
        }
    }

    @Override
    public void onBridgeDisconnected() {
        super.onBridgeDisconnected();
        stopAllActivities();
    }

    public void stopAllActivities() {
        if (associationSubscription != null) {
            associationSubscription.unsubscribe();
        }

        if (addingDeviceSubscription != null) {
            addingDeviceSubscription.unsubscribe();
        }

        isAssociationInProcess = false;
        // Must run before the flag-based cleanup below, while recentAssociatedDevice still refers
        // to the interrupted bulb.
        resetNotAddedDevice();
        // Only the first row still marked in progress is turned into an error; null means none was
        // running.
        Integer deviceInProcessPosition = getDeviceInProcessPosition();
        if (deviceInProcessPosition != null) {
            setAssociationError(deviceInProcessPosition);
        }
    }

    private void resetNotAddedDevice() {
        MeshNetwork network = DatabaseManager.getInstance().getNetwork();
        // Resets only a bulb that got a device id but was not added to the stored network; a null
        // network or no associated bulb skips the reset.
        if (recentAssociatedDevice != null && network != null && !network.containsDevice(recentAssociatedDevice.getDeviceId())) {
            getCsrCommunicationManager().getCsrApi().resetDevice(recentAssociatedDevice.getDeviceId());
        }
    }

    /**
     * Advances one entry per call; each success or failure callback calls it again with the next
     * position, so at most one association is waited on at a time.
     */
    public void associateNextDevice(final int position) {
        lastDevicePosition = position;
        isAssociationInProcess = true;

        // Reaching the end of the list ends the run, e.g. with 3 entries the call with position 3
        // finishes.
        if (position >= newDevices.size()) {
            Logg.d(TAG, "association process is finished");
            onAssociationProcessFinish();
        } else {
            final ScanInfo info = newDevices.get(position);
            // isAssociated may be null, treated as not associated; associated entries are skipped
            // recursively, so with entry 1 done, 0 leads straight to 2.
            if (info.isAssociated() != null && info.isAssociated()) {
                associateNextDevice(position + 1);
            } else {
                final int uuidHash = info.uuidHash;
                info.setIsInProgress(true);
                devicesListAdapter.notifyDataSetChanged();
                // This local bulb shadows the field; it becomes the field only when the
                // association message arrives.
                final BeonBulb recentAssociatedDevice = new BeonBulb();
                recentAssociatedDevice.setDefaultValues();
                recentAssociatedDevice.setUuid(info.getUuid());
                processLabel.setText(String.format("Adding %s", newDevices.get(position).getName()));
                // Listens for the association message of this entry's UUID hash; any error marks
                // this position failed and moves on.
                associationSubscription = getCsrCommunicationManager().observableForDeviceAssociatedMessage(uuidHash)
                        .compose(Transformers.io())
                        .subscribe(deviceAssociatedMessage -> deviceAssociated(info.getName(), uuidHash, deviceAssociatedMessage, recentAssociatedDevice, position),
                                throwable -> deviceNotAdded(position));
            }
        }
    }

    private void deviceAssociated(String name, int uuid, DeviceAssociatedMessage deviceAssociatedMessage, BeonBulb recentAssociatedDevice, int position) {
        this.recentAssociatedDevice = recentAssociatedDevice;
        recentAssociatedDevice.setUuidHash(uuid);
        recentAssociatedDevice.setName(name);
        recentAssociatedDevice.setDeviceId(deviceAssociatedMessage.getDeviceId());
        // flatMap requests the device info only after the firmware version arrives; an error at
        // either step goes to deviceNotAdded.
        addingDeviceSubscription = getBeonCommunicationManager().observableForGetFirmwareVersion(recentAssociatedDevice.getDeviceId())
                .flatMap(firmwareVersionMessage -> {
                    recentAssociatedDevice.getBeonUnit().setVersion(firmwareVersionMessage.getVersion());
                    return getBeonCommunicationManager().observableForGetInfo(recentAssociatedDevice.getDeviceId());
                }).compose(Transformers.io())
                .subscribe(infoMessage -> {
                    recentAssociatedDevice.getBeonUnit().setModel(infoMessage.getModelNumber());
                    recentAssociatedDevice.getBeonUnit().setAddress(infoMessage.getSerialNumber());
                    deviceAdded(recentAssociatedDevice, position);
                }, throwable -> deviceNotAdded(position));
    }

    private void onAssociationProcessFinish() {
        if (atLeastOneIsAssociated()) {
            // Shows device settings if any entry in the list, from this run or earlier, is
            // associated, and the missing-bulb screen otherwise.
            doActionEventually(() -> showDeviceSettingsScreen(newDevices));
        } else {
            doActionEventually(() -> showMissingBulbScreen(MeshDevice.MeshDeviceType.BeonBulb, newDevices, null));
        }
    }

    private boolean atLeastOneIsAssociated() {
        for (ScanInfo scanInfo : newDevices) {
            if (scanInfo.isAssociated() != null && scanInfo.isAssociated()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records the device id on the scan entry, adds the bulb to the mesh network, saves it, and
     * notes its id for onboarding backup.
     */
    public void deviceAdded(BeonBulb beonDevice, final int position) {
        Logg.d("deviceAdded: " + beonDevice.getDeviceId());
        GoogleAnalyticsHelper.getInstance().sendEvent("Bulb Association Success Event");
        ScanInfo scanInfo = newDevices.get(position);
        if (scanInfo != null) {
            scanInfo.setDeviceId(beonDevice.getDeviceId());
            getMeshNetwork().addDevice(beonDevice);
            DatabaseManager.getInstance().update();
            if(onboardingBackupManager != null) {
                onboardingBackupManager.addDeviceId(beonDevice.getDeviceId());
            }
            scanInfo.setIsInProgress(false);
            scanInfo.setIsAssociated(true);
            devicesListAdapter.notifyDataSetChanged();
        }
        // Advances even if the scan entry is null.
        associateNextDevice(position + 1);
    }

    private void deviceNotAdded(final int position) {
        Logg.d(TAG, "associating error");
        // While association is running and the bridge is down, checkBridgeConnection stops
        // everything and the sequence does not advance.
        if (!isAssociationInProcess || checkBridgeConnection()) {
            GoogleAnalyticsHelper.getInstance().sendEvent("Bulb Association Failure Event");
            resetNotAddedDevice();
            // Cleared after the reset so a later stop does not reset the same bulb again.
            recentAssociatedDevice = null;
            setAssociationError(position);
            associateNextDevice(position + 1);
        }
    }

    /**
     * Returns whether the bridge is connected; as a side effect it stops all work when it is not.
     */
    private boolean checkBridgeConnection() {
        if (getMainActivity().isBridgeConnected()) {
            return true;
        } else {
            stopAllActivities();
            return false;
        }
    }

    private void setAssociationError(int position) {
        if (newDevices != null) {
            // Guards positions past the end, e.g. position 3 in a 3-entry list is only logged.
            if (position >= newDevices.size()) {
                Logg.e("Out of bounds. Position: " + position + ", list size: " + newDevices.size());
            } else {
                ScanInfo scanInfo = newDevices.get(position);
                if (scanInfo != null) {
                    scanInfo.setIsInProgress(false);
                    scanInfo.setIsAssociated(false);
                    devicesListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Returns the first index whose entry is still marked in progress, or null when none is or the
     * list is null.
     */
    private Integer getDeviceInProcessPosition() {
        if (newDevices != null) {
            for (int i = 0; i < newDevices.size(); i++) {
                if (newDevices.get(i).isInProgress()) {
                    return i;
                }
            }
            return null;
        }
        return null;
    }
}
