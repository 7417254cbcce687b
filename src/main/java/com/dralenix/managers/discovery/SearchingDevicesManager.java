/*
 * Discovers mesh devices by caching two kinds of scan messages keyed by uuidHash. When both have
 * arrived for a hash and bytes 1 and 2 of the appearance match the subclass's bytes, one ScanInfo
 * is built, recorded in foundDevices and passed to the listener. The two messages may arrive in
 * either order because each handler repeats the check. startSearching subscribes to both streams
 * and first tears down any running search. pause drops the subscriptions but keeps the caches,
 * while stop also clears cached messages and found devices.
 */
package com.dralenix.managers.discovery;

import com.dralenix.api.messages.csr.DeviceAppearanceMessage;
import com.dralenix.api.messages.csr.DeviceDiscoveredMessage;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.apicontrollers.CsrCommunicationManager;
import com.dralenix.helpers.INameGenerator;
import com.dralenix.models.beonapi.ScanInfo;
import com.dralenix.utils.Logg;

import java.util.ArrayList;
import java.util.List;

import rx.internal.util.SubscriptionList;

public abstract class SearchingDevicesManager {

    /**
     * Entries are unique by uuidHash, and subclasses read and add to this list directly.
     */
    protected ArrayList<ScanInfo> foundDevices = new ArrayList<>();
    private OnDeviceFoundListener onDeviceFoundListener;
    private SubscriptionList subscriptionList = new SubscriptionList();
    private CsrCommunicationManager csrCommunicationManager;

    /**
     * Only the first message per uuidHash is kept in each cache.
     */
    private List<DeviceAppearanceMessage> deviceAppearanceMessages = new ArrayList<>();
    private List<DeviceDiscoveredMessage> deviceDiscoveredMessages = new ArrayList<>();
    private boolean isInProcess = false;

    public SearchingDevicesManager(CsrCommunicationManager csrCommunicationManager) {
        this.csrCommunicationManager = csrCommunicationManager;
    }

    public void setOnDeviceFoundListener(OnDeviceFoundListener onDeviceFoundListener) {
        this.onDeviceFoundListener = onDeviceFoundListener;
    }

    public void startSearching(OnDeviceFoundListener onDeviceFoundListener) {
        Logg.v("");
        this.onDeviceFoundListener = onDeviceFoundListener;

        // Without this teardown, a second start would leave the earlier subscriptions delivering
        // duplicate callbacks.
        if (isInProcess) {
            unsubscribe();
        }
        isInProcess = true;
        // Stream errors are only printed, and an error ends that subscription until the next
        // start.
        subscriptionList.add(
                csrCommunicationManager.observableForDeviceDiscoveredMessage(true)
                        .compose(Transformers.io())
                        .subscribe(devicesMessage -> onDeviceDiscoveredReceived(((DeviceDiscoveredMessage) devicesMessage)),
                                throwables -> throwables.printStackTrace())
        );

        subscriptionList.add(
                csrCommunicationManager.observableForDeviceAppearenceMessage(true)
                        .compose(Transformers.io())
                        .subscribe(deviceMessage -> onDeviceAppearanceReceived((DeviceAppearanceMessage) deviceMessage),
                                throwables -> throwables.printStackTrace())
        );
    }

    public void stop() {
        Logg.v("");
        onFinish();
        csrCommunicationManager.observableForDeviceDiscoveredMessage(false);
    }

    /**
     * The caches and found devices survive, so a later start does not report the same devices
     * again.
     */
    public void pause() {
        Logg.v("");
        unsubscribe();
    }

    public ArrayList<ScanInfo> getFoundDevices() {
        return foundDevices;
    }

    /**
     * @return next device whose association state is unset, or null.
     */
    public ScanInfo getNextUnassociatedDevice() {
        // Returns the first entry, in list order, whose isAssociated() is null, and prints it.
        ScanInfo nextScanInfo = null;
        for (ScanInfo scanInfo : foundDevices) {
            if (scanInfo.isAssociated() == null) {
                nextScanInfo = scanInfo;
                nextScanInfo.print();
                break;
            }
        }
        return nextScanInfo;
    }

    final void onDeviceAppearanceReceived(DeviceAppearanceMessage deviceAppearanceMessage) {
        int uuidHash = deviceAppearanceMessage.getUuidHash();
        if (!containsDeviceAppearanceMessage(uuidHash)) {
            deviceAppearanceMessages.add(deviceAppearanceMessage);
        }
        // The desire check runs on every message, so a device becomes eligible as soon as its
        // second message type arrives.
        if (isDesiredDevice(uuidHash)) {
            onDesiredDeviceFound(uuidHash);
        }
    }

    final void onDeviceDiscoveredReceived(DeviceDiscoveredMessage deviceDiscoveredMessages) {
        int uuidHash = deviceDiscoveredMessages.getUuidHash();
        if (!containsDeviceDiscoveredMessage(uuidHash)) {
            this.deviceDiscoveredMessages.add(deviceDiscoveredMessages);
        }
        if (isDesiredDevice(uuidHash)) {
            onDesiredDeviceFound(uuidHash);
        }
    }


    private void onDesiredDeviceFound(int uuidHash) {
        DeviceDiscoveredMessage deviceDiscoveredMessage;
        DeviceAppearanceMessage deviceAppearanceMessage;
        // Each uuidHash is reported at most once.
        if (!isAlreadyExist(uuidHash)) {
            deviceDiscoveredMessage = getDiscoveredMessage(uuidHash);
            deviceAppearanceMessage = getAppearanceMessage(uuidHash);
            if (deviceDiscoveredMessage != null && deviceAppearanceMessage != null) {
                // The upper-cased UUID string is what subclasses parse in prepareScanInfo.
                String uuid = deviceDiscoveredMessage.getUuid().toString().toUpperCase();

                INameGenerator nameGenerator = getNameGenerator();

                ScanInfo scanInfo = new ScanInfo(nameGenerator.generateName(), uuid, uuidHash, getDesiredAppearanceName());
                prepareScanInfo(deviceAppearanceMessage, uuid, scanInfo);

                // Without a listener the device is not recorded, so a later message for the same
                // hash builds it again.
                if (onDeviceFoundListener != null) {
                    foundDevices.add(scanInfo);
                    onDeviceFoundListener.onFound(scanInfo);
                }
            }
        }
    }

    /**
     * Compares bytes 1 and 2 of the received appearance with the desired appearance.
     *
     * @param uuidHash uuidHash
     * @return result
     */
    private boolean isDesiredDevice(int uuidHash) {
        DeviceDiscoveredMessage deviceDiscoveredMessage = getDiscoveredMessage(uuidHash);
        DeviceAppearanceMessage deviceAppearanceMessage = getAppearanceMessage(uuidHash);
        if (deviceDiscoveredMessage != null && deviceAppearanceMessage != null) {
            byte[] deviceAppearance = deviceAppearanceMessage.getAppearance();
            byte[] desiredAppearance = getDesiredAppearance();
            try {
                // With bulb bytes 0x10 and 0x60, an appearance whose bytes 1 and 2 are 0x10 and
                // 0x60 matches. An array shorter than three bytes throws, and the exception is
                // caught and treated as no match.
                return deviceAppearance[1] == desiredAppearance[0] && deviceAppearance[2] == desiredAppearance[1];
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    private void unsubscribe() {
        Logg.v("");
        isInProcess = false;
        subscriptionList.unsubscribe();
        // An unsubscribed SubscriptionList immediately unsubscribes anything added later, so a
        // fresh list is needed for the next start.
        subscriptionList = new SubscriptionList();
        csrCommunicationManager.observableForDeviceDiscoveredMessage(false);
    }

    /**
     * Unlike unsubscribe, this also clears every cache and the found devices.
     */
    private void onFinish() {
        Logg.v("");
        isInProcess = false;
        subscriptionList.unsubscribe();
        subscriptionList = new SubscriptionList();
        deviceAppearanceMessages.clear();
        deviceDiscoveredMessages.clear();
        foundDevices.clear();
    }

    /**
     * The Integer argument is unboxed against the int hash, so values are compared, not
     * references.
     */
    private DeviceAppearanceMessage getAppearanceMessage(Integer uuidHash) {
        for (DeviceAppearanceMessage msg : deviceAppearanceMessages) {
            if (msg.getUuidHash() == uuidHash) {
                return msg;
            }
        }
        return null;
    }

    private Boolean containsDeviceAppearanceMessage(Integer uuidHash) {
        return getAppearanceMessage(uuidHash) != null;
    }

    private DeviceDiscoveredMessage getDiscoveredMessage(Integer uuidHash) {
        for (DeviceDiscoveredMessage msg : deviceDiscoveredMessages) {
            if (msg.getUuidHash() == uuidHash) {
                return msg;
            }
        }
        return null;
    }

    private Boolean containsDeviceDiscoveredMessage(Integer uuidHash) {
        return getDiscoveredMessage(uuidHash) != null;
    }

    protected boolean isAlreadyExist(Integer uuidHash) {
        for (ScanInfo deviceDiscoveredMessage : foundDevices) {
            if (deviceDiscoveredMessage.getUuidHash() == uuidHash) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each subclass supplies these four hooks.
     */
    protected abstract void prepareScanInfo(DeviceAppearanceMessage deviceAppearanceMessage, String uuid, ScanInfo scanInfo);

    protected abstract INameGenerator getNameGenerator();

    protected abstract ScanInfo.Appearance getDesiredAppearanceName();

    protected abstract byte[] getDesiredAppearance();

    public interface OnDeviceFoundListener {
        void onFound(ScanInfo scanInfo);
    }
}
