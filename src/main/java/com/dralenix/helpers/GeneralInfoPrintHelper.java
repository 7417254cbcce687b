package com.dralenix.helpers;

import com.dralenix.models.beon.BeonBulb;

import java.util.List;

/**
 * Text with the app version and the bridge's address, and the name of the bulb that has that
 * address when one does.
 */
public class GeneralInfoPrintHelper {
    /**
     * The same as android:versionName in the manifest.
     */
    private static final String APP_VERSION = "1.0";

    private List<BeonBulb> bulbs;
    private String bridgeAddress;

    public GeneralInfoPrintHelper(List<BeonBulb> bulbs, String bridgeAddress) {
        this.bulbs = bulbs;
        this.bridgeAddress = bridgeAddress;
    }

    public String getAppVersionAndBridgeAddress() {
        String bridge = bridgeAddress == null ? "not connected" : bridgeAddress;
        BeonBulb bridgeBulb = findBridgeBulb();
        if (bridgeBulb != null) {
            bridge = bridgeBulb.getName() + " " + bridge;
        }
        return "Version: " + APP_VERSION + "\nBridge: " + bridge;
    }

    private BeonBulb findBridgeBulb() {
        for (BeonBulb bulb : bulbs) {
            if (bridgeAddress != null && bridgeAddress.equalsIgnoreCase(bulb.getBeonUnit().getAddress())) {
                return bulb;
            }
        }
        return null;
    }
}
