/*
 * Tracks which device ids took part in onboarding. Ids are kept as strings in an in-memory set
 * that is handed to SharedPrefsManager on every add. getBuckedUpBulbs checks found bulbs against
 * the persisted list, not the in-memory set. clear empties both. The class also passes the
 * screw-bulbs-screen flag through to preferences.
 */
package com.dralenix.managers;

import com.dralenix.models.IDevice;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beonapi.ScanInfo;
import com.dralenix.utils.Logg;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OnboardingBackupManager {

    private Set<String> deviceIds = new HashSet<>();

    public void clear() {
        Logg.v("");
        deviceIds.clear();
        SharedPrefsManager.getInstance().clearDeviceIdList();
    }

    public void addDevicesIds(ArrayList<IDevice> newDevices) {
        for (IDevice newDevice : newDevices) {
            addDeviceId(newDevice.getDeviceId());
        }
    }

    public ArrayList<ScanInfo> getBuckedUpBulbs(List<BeonBulb> foundDevices) {
        // A null persisted list means every found bulb is returned; an empty but non-null set
        // returns none.
        boolean backupIsEmpty = SharedPrefsManager.getInstance().getOnboardingDeviceIdList() == null;
        ArrayList<ScanInfo> onboardingBackup = new ArrayList<>();
        for (BeonBulb foundDevice : foundDevices) {
            if (contains(foundDevice.getDeviceId()) || backupIsEmpty) {
                onboardingBackup.add(new ScanInfo(foundDevice));
            }
        }
        return onboardingBackup;
    }

    public boolean isScrewBulbsScreenRequired() {
        return SharedPrefsManager.getInstance().isScrewBulbsScreenRequired();
    }

    public void setScrewBulbsScreenRequired(boolean isRequired) {
        SharedPrefsManager.getInstance().setScrewBulbsScreenRequired(isRequired);
    }

    public void addDeviceId(Integer deviceId) {
        Logg.v("Device Id: " + deviceId);
        // String.valueOf turns a null id into the text "null", which is then stored like any other
        // id.
        deviceIds.add(String.valueOf(deviceId));
        // The whole in-memory set is passed on each add, not just the new id.
        SharedPrefsManager.getInstance().addDeviceIdToOnboardingBackup(deviceIds);
    }

    private boolean contains(Integer deviceId) {
        String deviceIdAsString = String.valueOf(deviceId);
        Set<String> deviceIdList = SharedPrefsManager.getInstance().getOnboardingDeviceIdList();
        return deviceIdList != null && deviceIdList.contains(deviceIdAsString);
    }

}
