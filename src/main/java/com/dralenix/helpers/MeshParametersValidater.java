package com.dralenix.helpers;

public class MeshParametersValidater {
    private static final int MAX_DEVICE_ID = 0xFFFF;
    /**
     * A mesh data block carries at most 10 bytes.
     */
    private static final int MAX_DATA_LENGTH = 10;

    /**
     * Both bounds are inclusive.
     */
    public static boolean validateByte(int value, int min, int max) {
        return value >= min && value <= max;
    }

    public static boolean validateData(byte[] data) {
        return data != null && data.length > 0 && data.length <= MAX_DATA_LENGTH;
    }

    /**
     * Accepts 0, the group of all devices, up to 0xFFFF.
     */
    public static boolean validateDeviceId(int deviceId) {
        return deviceId >= 0 && deviceId <= MAX_DEVICE_ID;
    }
}
