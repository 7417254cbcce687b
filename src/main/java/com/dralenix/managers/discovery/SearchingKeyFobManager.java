/*
 * Key fob discovery plugs into the shared search flow with its own appearance bytes and the BEON
 * appearance tag. It names devices from the known devices alone and fills each ScanInfo's model
 * from the UUID and its firmware version from the advertised short name.
 */
package com.dralenix.managers.discovery;

import com.dralenix.api.messages.csr.DeviceAppearanceMessage;
import com.dralenix.apicontrollers.CsrCommunicationManager;
import com.dralenix.helpers.INameGenerator;
import com.dralenix.helpers.KeyFobsNameGenerator;
import com.dralenix.models.MeshDevice;
import com.dralenix.models.beonapi.ScanInfo;
import com.dralenix.utils.Logg;

import java.util.List;

public class SearchingKeyFobManager extends SearchingDevicesManager {
    private static final byte[] DESIRED_APPEARANCE = new byte[]{0x23, 0x66};
    private KeyFobsNameGenerator keyFobsNameGenerator;

    public SearchingKeyFobManager(CsrCommunicationManager csrCommunicationManager, List<MeshDevice> knownDevices) {
        super(csrCommunicationManager);
        keyFobsNameGenerator = new KeyFobsNameGenerator(knownDevices);
    }

    @Override
    protected void prepareScanInfo(DeviceAppearanceMessage deviceAppearanceMessage, String uuid, ScanInfo scanInfo) {
        int uuidLength = uuid.length();
        // For a 36-character UUID, the model is substring(24, 36). The firmware is the short name
        // from index 4 onward. A UUID under 12 characters sets neither value. A null short name or
        // one shorter than 4 characters is only logged, which leaves the model set and the
        // firmware unset.
        try {
            // the model is the last 12 characters of the UUID
            scanInfo.setModel(uuid.substring(uuidLength - 12, uuidLength));

            String shortName = deviceAppearanceMessage.getShortName();
            scanInfo.setFirmwareVersion(shortName.substring(4, shortName.length()));
        } catch (Exception e) {
            Logg.e(e.getMessage());
        }
    }

    @Override
    protected INameGenerator getNameGenerator() {
        return keyFobsNameGenerator;
    }

    @Override
    protected ScanInfo.Appearance getDesiredAppearanceName() {
        return ScanInfo.Appearance.BEON;
    }

    @Override
    protected byte[] getDesiredAppearance() {
        return DESIRED_APPEARANCE;
    }
}
