package com.dralenix.helpers;

import com.dralenix.models.MeshDevice;
import com.dralenix.models.beonapi.ScanInfo;

import java.util.List;

/**
 * Gives the first "Bulb N", counting from 1, that neither a known device nor a found device
 * already uses. Both lists are read at each call.
 */
public class BulbsNameGenerator implements INameGenerator {
    private static final String NAME_PREFIX = "Bulb ";

    private List<MeshDevice> knownDevices;
    private List<ScanInfo> foundDevices;

    public BulbsNameGenerator(List<MeshDevice> knownDevices, List<ScanInfo> foundDevices) {
        this.knownDevices = knownDevices;
        this.foundDevices = foundDevices;
    }

    @Override
    public String generateName() {
        for (int i = 1; ; i++) {
            String name = NAME_PREFIX + i;
            if (!KeyFobsNameGenerator.isNameUsed(name, knownDevices) && !isFoundName(name)) {
                return name;
            }
        }
    }

    private boolean isFoundName(String name) {
        for (ScanInfo scanInfo : foundDevices) {
            if (name.equals(scanInfo.getName())) {
                return true;
            }
        }
        return false;
    }
}
