/*
 * Carries a device's bootloader lock flag as a boolean, converts it to the LOCK and UNLOCK byte
 * values for the three-byte request, and filters replies by comparing the flag.
 */
package com.dralenix.api.messages.beon;

import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

/**
 * Mesh message for locking the bootloader
 */
public class BootloaderLockMessage extends BeonMeshMessage {
    public static final int REQUEST_HDR = 2;
    public static final int REQUEST_ID = 43;

    public static final int RESPONSE_HDR = 2;
    public static final int RESPONSE_ID = 44;

    private boolean isLocked;

    public static final int UNLOCK = 0;
    public static final int LOCK = 1;

    public BootloaderLockMessage(int deviceId, int shortGroupAddress, int longGroupAddress, int beonMessage, boolean lockStatus) {
        super(deviceId, shortGroupAddress, longGroupAddress, beonMessage);

        isLocked = lockStatus;
        Logg.ble(getString());
    }

    /**
     * Flag-only message for comparison; the addressing fields keep their defaults.
     */
    public BootloaderLockMessage(boolean isLocked) {
        this.isLocked = isLocked;
    }

    /**
     * Matches replies whose lock flag equals startMsg's.
     */
    public static rx.functions.Func1<BootloaderLockMessage, Boolean> mainDataFilter(final BootloaderLockMessage startMsg) {
        return new rx.functions.Func1<BootloaderLockMessage, Boolean>() {
            @Override
            public Boolean call(BootloaderLockMessage msg) {
                return equalsByMainData(msg, startMsg);
            }
        };
    }

    private static boolean equalsByMainData(BootloaderLockMessage msg1, BootloaderLockMessage msg2) {
        return msg1.isLocked() == msg2.isLocked();
    }

    /**
     * status is cast to one byte without a range check. LOCK gives {2, 43, 1} and UNLOCK gives {2,
     * 43, 0}.
     */
    public static byte[] setRequest(int status) {
        return new byte[]{REQUEST_HDR, REQUEST_ID, (byte) status};
    }

    public boolean isLocked() {
        return isLocked;
    }

    /**
     * Maps the flag back to 1 or 0, so setRequest(msg.isLockedInteger()) rebuilds the request for
     * a stored state.
     */
    public int isLockedInteger() {
        return isLocked ? LOCK : UNLOCK;
    }

    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    @Override
    public String getString() {
        return "deviceId: " +
                HexString.fromInteger(deviceId) +
                " bootloaderLock: " + isLocked;
    }
}
