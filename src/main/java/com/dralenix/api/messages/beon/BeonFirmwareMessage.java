/*
 * Holds a firmware version as three integers, filled either from a device reply or by parsing a
 * dotted string, and renders them back as major.minor.buildId.
 */
package com.dralenix.api.messages.beon;

import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

/**
 * Mesh message for get firmware version
 */
public class BeonFirmwareMessage extends BeonMeshMessage {
    public static final int REQUEST_HDR = 1;
    public static final int REQUEST_ID = 0;

    public static final int RESPONSE_HDR = 5;
    public static final int RESPONSE_ID = 1;

    private int major;
    private int minor;
    private int buildId;

    public BeonFirmwareMessage(int destinationDeviceId, int beonId, int messageId, int extraId, int beonMajor, int beonMinor, int beonBuildId) {
        super(destinationDeviceId, beonId, messageId, extraId);

        major = beonMajor;
        minor = beonMinor;
        buildId = beonBuildId;

        Logg.ble(getString());
    }

    /**
     * Constructor for create message from a firmware version string
     *
     * @param version String firmwareVersion
     */
    public BeonFirmwareMessage(String version) {
        // "1.2.3" parses to 1, 2 and 3. Each part must fit a signed byte, so "1.200.3" fails at
        // minor. Any failure, including fewer than three parts or a non-numeric part, is logged
        // and leaves the remaining fields at 0.
        try {
            String[] numbers = version.split("\\.");
            major = Byte.parseByte(numbers[0]);
            minor = Byte.parseByte(numbers[1]);
            buildId = Byte.parseByte(numbers[2]);
        } catch (Exception e) {
            Logg.exception(e);
        }
    }

    public String getVersion() {
        return major + "." + minor + "." + buildId;
    }

    @Override
    public String getString() {
        return "deviceId: " +
                HexString.fromInteger(deviceId) +
                " beonVersion: " + getVersion();
    }

    public static byte[] getRequest() {
        // Two-byte request {1, 0} that takes no arguments.
        return new byte[]{REQUEST_HDR, REQUEST_ID};
    }
}
