/*
 * Converts away-mode messages between raw bytes and AwayModeMessage. Parsing expects three bytes
 * with the state at index 2, and building emits a length byte, type 10 and the state.
 */
package com.dralenix.api.apiparsers.beon;

import com.dralenix.api.apiparsers.DefaultBeonParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.beon.AwayModeMessage;
import com.dralenix.api.messages.beon.BeonMeshMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;

public class AwayModeMessageParser extends DefaultBeonParser {

    /**
     * The payload must be exactly three bytes, with the state at index 2.
     */
    private static final int VALID_LENGTH_ARRAY_VALUE = 3;

    /**
     * @param rawMessage message received from the mesh service
     * @return AwayModeMessage model
     */
    public static CsrMeshMessage parseToModel(MeshServiceMessage rawMessage) {
        int deviceId = rawMessage.getDeviceId();
        byte[] byteBuffer = rawMessage.getExtraData();
        int beonMessageId = getBeonMessageId(byteBuffer);
        int requestId = rawMessage.getRequestId();
        int what = rawMessage.getWhat();
        // Holds a BeonErrorMessage when the length is not 3; otherwise it stays null and the state
        // is read.
        BeonMeshMessage beonMessage = validateMessageFormat(byteBuffer, VALID_LENGTH_ARRAY_VALUE,
                deviceId, rawMessage.getString(),
                requestId, what, beonMessageId);
        if (beonMessage == null) {
            // Masked so the byte reads unsigned: 0xFF gives 255 rather than -1.
            int state = byteBuffer[2] & 0xFF;
            beonMessage = new AwayModeMessage(deviceId, requestId, what, beonMessageId, state);
        }
        return beonMessage;
    }

    public static byte[] createSetMessageData(AwayModeMessage message) {
        // count of the following bytes, message type, payload
        return new byte[]{
                2,
                10,
                (byte) message.getState()
        };
    }

}
