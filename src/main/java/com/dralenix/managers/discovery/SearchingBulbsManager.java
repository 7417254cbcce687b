/*
 * Bulb discovery plugs into the shared search flow by giving the appearance bytes to match, the
 * Light appearance tag and a name generator, and it adds no extra scan info. The name generator
 * receives both the known devices and the live found-device list, and addFoundDevices lets callers
 * merge earlier results into that list.
 */
package com.dralenix.managers.discovery;

import com.dralenix.api.messages.csr.DeviceAppearanceMessage;
import com.dralenix.apicontrollers.CsrCommunicationManager;
import com.dralenix.helpers.BulbsNameGenerator;
import com.dralenix.helpers.INameGenerator;
import com.dralenix.models.MeshDevice;
import com.dralenix.models.beonapi.ScanInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchingBulbsManager extends SearchingDevicesManager {

    private static final byte[] DESIRED_APPEARANCE = new byte[]{0x10, 0x60};

    private BulbsNameGenerator bulbsNameGenerator;

    public SearchingBulbsManager(CsrCommunicationManager csrCommunicationManager, List<MeshDevice> knownDevices) {
        super(csrCommunicationManager);
        // getFoundDevices returns the field itself, so the generator sees devices as they are
        // found during this scan.
        bulbsNameGenerator = new BulbsNameGenerator(knownDevices, getFoundDevices());
    }

    /*
     * Bulbs need no extra scan info.
     */
    @Override
    protected void prepareScanInfo(DeviceAppearanceMessage deviceAppearanceMessage, String uuid, ScanInfo scanInfo) {

    }

    @Override
    protected INameGenerator getNameGenerator() {
        return bulbsNameGenerator;
    }

    @Override
    protected ScanInfo.Appearance getDesiredAppearanceName() {
        return ScanInfo.Appearance.Light;
    }

    @Override
    protected byte[] getDesiredAppearance() {
        return DESIRED_APPEARANCE;
    }

    /**
     * Because each added entry joins foundDevices at once, duplicates inside the input are skipped
     * as well as those already found. The listener is not notified for these entries.
     */
    public void addFoundDevices(ArrayList<ScanInfo> list) {
        for (ScanInfo scanInfo: list) {
            if (!isAlreadyExist(scanInfo.uuidHash)) foundDevices.add(scanInfo);
        }
    }
}
