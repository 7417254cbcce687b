/*
 * Counts up from 1 after the prefix and stops at the first name no device in the list has. With
 * "Key Fob 1" and "Key Fob 3" taken, it returns "Key Fob 2".
 */
package com.dralenix.helpers;

import com.dralenix.models.MeshDevice;

import java.util.List;

/**
 * Gives the first "Key Fob N", counting from 1, that no known device uses.
 */
public class KeyFobsNameGenerator implements INameGenerator {
    private static final String NAME_PREFIX = "Key Fob ";

    private List<MeshDevice> knownDevices;

    public KeyFobsNameGenerator(List<MeshDevice> knownDevices) {
        this.knownDevices = knownDevices;
    }

    @Override
    public String generateName() {
        for (int i = 1; ; i++) {
            String name = NAME_PREFIX + i;
            if (!isNameUsed(name, knownDevices)) {
                return name;
            }
        }
    }

    /**
     * Package-visible so the bulb generator can reuse this exact, case-sensitive match; a device
     * with a null name never matches.
     */
    static boolean isNameUsed(String name, List<MeshDevice> devices) {
        for (MeshDevice device : devices) {
            if (name.equals(device.getName())) {
                return true;
            }
        }
        return false;
    }
}
