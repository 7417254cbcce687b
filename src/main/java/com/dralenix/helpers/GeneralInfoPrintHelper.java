/*
 * Builds two lines of text: the app's package version, then the bridge address. The address gets
 * the name of the first bulb whose unit address matches it, ignoring case. With address "AA:BB"
 * and a bulb "Bulb 2" at "aa:bb", the second line reads "Bridge: Bulb 2 AA:BB".
 */
package com.dralenix.helpers;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dralenix.DralenixApplication;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.utils.Logg;

import java.util.List;

/**
 * Text with the app version and the bridge's address, and the name of the bulb that has that
 * address when one does.
 */
public class GeneralInfoPrintHelper {
    private List<BeonBulb> bulbs;
    private String bridgeAddress;

    public GeneralInfoPrintHelper(List<BeonBulb> bulbs, String bridgeAddress) {
        this.bulbs = bulbs;
        this.bridgeAddress = bridgeAddress;
    }

    public String getAppVersionAndBridgeAddress() {
        // A null address shows "not connected" and never gets a bulb name, because findBridgeBulb
        // matches nothing then.
        String bridge = bridgeAddress == null ? "not connected" : bridgeAddress;
        BeonBulb bridgeBulb = findBridgeBulb();
        if (bridgeBulb != null) {
            bridge = bridgeBulb.getName() + " " + bridge;
        }
        return "Version: " + getAppVersion() + "\nBridge: " + bridge;
    }

    private String getAppVersion() {
        Context context = DralenixApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logg.exception(e);
            // When the package is not found, the error is logged and the version is shown empty.
            return "";
        }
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
