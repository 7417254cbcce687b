/*
 * Parses a six-byte firmware report into a major and minor version plus a watchdog boot count, and
 * builds the two-byte request that asks a device for it.
 */
package com.dralenix.api.apiparsers.beon;

import com.dralenix.api.apiparsers.DefaultBeonParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.beon.BeonFirmwareMessage;
import com.dralenix.api.messages.beon.BeonMeshMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;

public class BeonFirmawareMessageParser extends DefaultBeonParser {

    /**
     * Indices 2, 3 and 5 are read; index 4 is skipped.
     */
    private static final int VALID_LENGTH_ARRAY_VALUE = 6;

    /**
     * @param rawMessage message received from the mesh service
     * @return BeonFirmwareMessage model
     */
    public static CsrMeshMessage parseToModel(MeshServiceMessage rawMessage) {
        int deviceId = rawMessage.getDeviceId();
        byte[] byteBuffer = rawMessage.getExtraData();
        int beonMessageId = getBeonMessageId(byteBuffer);
        int requestId = rawMessage.getRequestId();
        int what = rawMessage.getWhat();
        // Any length other than 6 returns the error model and skips all the indexing below.
        BeonMeshMessage beonMessage = validateMessageFormat(byteBuffer, VALID_LENGTH_ARRAY_VALUE,
                deviceId, rawMessage.getString(),
                requestId, what, beonMessageId);
        if (beonMessage == null) {
            // Each field is masked to 0..255, so a raw byte of 0xC8 gives 200 instead of -56.
            int major = byteBuffer[2] & 0xFF;
            int minor = byteBuffer[3] & 0xFF;
            int watchdogBootCnt = byteBuffer[5] & 0xFF;
            beonMessage = new BeonFirmwareMessage(deviceId, requestId, what, beonMessageId, major,
                                                  minor, watchdogBootCnt);
        }
        // Returns either the firmware model or the error model, never null.
        return beonMessage;
    }

    /**
     * @param message message that should be send to device
     * @return array of bytes
     */
    public static byte[] createMessageData(BeonFirmwareMessage message) {
        // count of the following bytes, message type
        return new byte[]{
                1,
                0
        };
    }

}
