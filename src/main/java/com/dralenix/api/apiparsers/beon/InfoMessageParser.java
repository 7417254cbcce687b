/*
 * Parses a nine-byte device info reply into a hardware version and six bytes hex-encoded as
 * macAddress, and builds the two-byte request, type 2, that asks for it.
 */
package com.dralenix.api.apiparsers.beon;

import com.dralenix.api.apiparsers.DefaultBeonParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.beon.BeonMeshMessage;
import com.dralenix.api.messages.beon.InfoMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;

import org.spongycastle.util.encoders.Hex;

public class InfoMessageParser extends DefaultBeonParser {

    /**
     * Two leading bytes, one hardware version byte and six address bytes.
     */
    private static final int VALID_LENGTH_ARRAY_VALUE = 9;

    /**
     * @param rawMessage message received from the mesh service
     * @return InfoMessage model
     */
    public static CsrMeshMessage parseToModel(MeshServiceMessage rawMessage) {
        int deviceId = rawMessage.getDeviceId();
        byte[] byteBuffer = rawMessage.getExtraData();
        int beonMessageId = getBeonMessageId(byteBuffer);
        int requestId = rawMessage.getRequestId();
        int what = rawMessage.getWhat();
        BeonMeshMessage beonMessage = validateMessageFormat(byteBuffer, VALID_LENGTH_ARRAY_VALUE,
                deviceId, rawMessage.getString(),
                requestId, what, beonMessageId);
        if (beonMessage == null) {
            // Masked to an unsigned value from 0 to 255.
            int hardwareVersion = byteBuffer[2] & 0xFF;
            // Hex-encodes indices 3 through 8 (offset 3, length 6) into twelve characters,
            // upper-cased so a byte 0xab appears as "AB".
            String macAddress = Hex.toHexString(byteBuffer, 3, 6).toUpperCase();
            beonMessage = new InfoMessage(deviceId, requestId, what, beonMessageId, hardwareVersion, macAddress);
        }
        // Returns either the InfoMessage or the error model from the length check.
        return beonMessage;
    }

    /**
     * @param message message that should be send to device
     * @return array of bytes
     */
    public static byte[] createMessageData(InfoMessage message) {
        // count of the following bytes, message type
        return new byte[]{
                1,
                2
        };
    }

}
