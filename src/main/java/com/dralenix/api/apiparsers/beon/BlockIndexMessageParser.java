/*
 * Converts block-index messages. Parsing reads block id, record and block offset from a five-byte
 * payload, and building writes them after a length byte of 4 and type 28.
 */
package com.dralenix.api.apiparsers.beon;

import com.dralenix.api.apiparsers.DefaultBeonParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.beon.BeonMeshMessage;
import com.dralenix.api.messages.beon.BlockIndexMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;

public class BlockIndexMessageParser extends DefaultBeonParser {

    private static final int VALID_LENGTH_ARRAY_VALUE = 5;

    /**
     * @param rawMessage message received from the mesh service
     * @return BlockIndexMessage model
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
        // Reached only when the payload is exactly five bytes, so indices 2 to 4 exist.
        if (beonMessage == null) {
            // The masks give unsigned values from 0 to 255 for each field.
            int blockId = byteBuffer[2] & 0xFF;
            int record = byteBuffer[3] & 0xFF;
            int blockOffset = byteBuffer[4] & 0xFF;
            beonMessage = new BlockIndexMessage(deviceId, requestId, what, beonMessageId,
                    blockId, record, blockOffset);
        }
        return beonMessage;
    }

    /**
     * @param message message that should be send to device
     * @return array of bytes
     */
    public static byte[] createSetMessageData(BlockIndexMessage message) {
        // The (byte) casts keep only the low eight bits, so a block id of 300 is sent as 44.
        try {
            // count of the following bytes, message type, payload
            return new byte[]{
                    4,
                    28,
                    (byte) message.getBlockId(),
                    (byte) message.getRecord(),
                    (byte) message.getBlockOffset()
            };
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building, such as one from a getter, is printed and then
            // reported as an IllegalArgumentException with a fixed message.
            throw new IllegalArgumentException("Argument is incorrect");
        }
    }

}
