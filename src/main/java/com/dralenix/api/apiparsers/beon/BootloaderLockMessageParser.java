/*
 * Parses the bootloader lock state from a three-byte payload and builds the request that sets it:
 * length byte 2, type 43, then the flag from isLockedInteger.
 */
package com.dralenix.api.apiparsers.beon;

import com.dralenix.api.apiparsers.DefaultBeonParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.beon.BeonMeshMessage;
import com.dralenix.api.messages.beon.BootloaderLockMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;

public class BootloaderLockMessageParser extends DefaultBeonParser {

    /**
     * Two leading bytes plus the lock byte at index 2.
     */
    private static final int VALID_LENGTH_ARRAY_VALUE = 3;

    /**
     * @param rawMessage message received from the mesh service
     * @return BootloaderLockMessage model
     */
    public static CsrMeshMessage parseToModel(MeshServiceMessage rawMessage) {
        int deviceId = rawMessage.getDeviceId();
        byte[] byteBuffer = rawMessage.getExtraData();
        int beonMessageId = getBeonMessageId(byteBuffer);
        int requestId = rawMessage.getRequestId();
        int what = rawMessage.getWhat();
        // The length must be exactly 3; any other length, including a longer payload, gives the
        // error model, which is returned as is.
        BeonMeshMessage beonMessage = validateMessageFormat(byteBuffer, VALID_LENGTH_ARRAY_VALUE,
                deviceId, rawMessage.getString(),
                requestId, what, beonMessageId);
        if (beonMessage == null) {
            int isLockedInteger = byteBuffer[2] & 0xFF;
            // Only the exact value 1 means locked; 0, 2 or 0xFF (255 after masking) all give
            // false.
            boolean isLocked = (isLockedInteger == 1) ? true : false;
            beonMessage = new BootloaderLockMessage(deviceId, requestId, what, beonMessageId, isLocked);
        }
        return beonMessage;
    }

    /**
     * @param message message that should be send to device
     * @return array of bytes
     */
    public static byte[] createMessageData(BootloaderLockMessage message) {
        // count of the following bytes, message type, payload
        return new byte[]{
                2,
                43,
                (byte) message.isLockedInteger()
        };
    }

}
