/*
 * Handles the eight record bytes of a records message. Parsing copies them from a ten-byte
 * payload. The two setters wrap eight bytes, taken from a message or from a hex string, after a
 * count byte of 9 and type 29. A get request, type 17, names a block id and offset.
 */
package com.dralenix.api.apiparsers.beon;

import com.dralenix.api.apiparsers.DefaultBeonParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.beon.BeonMeshMessage;
import com.dralenix.api.messages.beon.RecordsMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;

import java.util.Arrays;

import org.spongycastle.util.encoders.Hex;

public class RecordsMessageParser extends DefaultBeonParser {

    private static final int VALID_LENGTH_ARRAY_VALUE = 10;

    /**
     * @param rawMessage message received from the mesh service
     * @return RecordsMessage model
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
            // Copies indices 2 through 9, so the model always holds exactly eight bytes.
            byte[] recordsArray = Arrays.copyOfRange(byteBuffer, 2, 10);
            beonMessage = new RecordsMessage(deviceId, requestId, what, beonMessageId, recordsArray);
        }
        return beonMessage;
    }

    /**
     * @param message message that should be send to device
     * @return array of bytes
     */
    public static byte[] createSetMessageData(RecordsMessage message) {
        try {
            byte[] bytes = message.getRecordsByteArray();
            // Accepts only eight bytes (8 + 1 == 9); the exception thrown here is caught below and
            // thrown again with the same message.
            if (bytes.length + 1 != 9){
                throw new IllegalArgumentException("Argument is incorrect");
            }
            // Eight payload bytes plus the count and type bytes make a ten-byte request.
            byte[] request = new byte[bytes.length + 2];
            request[0] = 9;
            request[1] = 29;
            int i = 2;
            for (byte b : bytes) request[i++] = b;
            return request;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Argument is incorrect");
        }

    }

    public static byte[] makeSetRequest(String recordBits) {
        try {
            // Sixteen hex characters decode to the eight bytes required; malformed hex or any
            // other length ends in IllegalArgumentException through the catch.
            byte[] bytes = Hex.decode(recordBits);
            if (bytes.length + 1 != 9){
                throw new IllegalArgumentException("Argument is incorrect");
            }
            byte[] request = new byte[bytes.length + 2];
            request[0] = 9;
            request[1] = 29;
            int i = 2;
            for (byte b : bytes) request[i++] = b;
            return request;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Argument is incorrect");
        }

    }

    /**
     * The (byte) casts narrow the values, so only the low eight bits of blockId and blockOffset
     * are sent.
     */
    public static byte[] createGetMessageData(int blockId, int blockOffset) {
        // count of the following bytes, message type, payload
        return new byte[]{
                3,
                17,
                (byte) blockId,
                (byte) blockOffset,
        };
    }

}
