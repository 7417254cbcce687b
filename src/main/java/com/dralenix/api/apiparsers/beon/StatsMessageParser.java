/*
 * Decodes a stats reply into a StatsMessage with an on-time byte, a switch-count byte and a
 * three-byte value, and builds the two-byte get request.
 */
package com.dralenix.api.apiparsers.beon;

import com.dralenix.api.apiparsers.DefaultBeonParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.beon.BeonMeshMessage;
import com.dralenix.api.messages.beon.StatsMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StatsMessageParser extends DefaultBeonParser {

    public static CsrMeshMessage parseToModel(MeshServiceMessage message) {
        int deviceId = message.getDeviceId();
        byte[] data = message.getExtraData();
        int msgId = getBeonMessageId(data);
        int requestId = message.getRequestId();
        int what = message.getWhat();

        BeonMeshMessage model = validateMessageFormat(data, 7, deviceId, message.getString(), requestId, what, msgId);
        if (model == null) {
            // Both single-byte fields are masked to 0-255, so 0xFF reads as 255.
            int onTime = data[2] & 0xff;
            int switchCount = data[3] & 0xff;
            // three big-endian bytes padded to a four-byte int
            byte[] bytes = new byte[]{0, data[4], data[5], data[6]};
            ByteBuffer dbuf = ByteBuffer.allocate(4);
            dbuf.order(ByteOrder.BIG_ENDIAN);
            dbuf.put(bytes[0]);
            dbuf.put(bytes[1]);
            dbuf.put(bytes[2]);
            dbuf.put(bytes[3]);

            // The absolute getInt(0) is needed because the four puts leave the position at the
            // end, where a relative getInt would underflow. Bytes 01 02 03 give 0x00010203 =
            // 66051, and the zero pad keeps the result within 0 to 16777215.
            int on24h = dbuf.getInt(0);

            model = new StatsMessage(deviceId, requestId, what, msgId, onTime, switchCount, on24h);
        }
        return model;
    }

    public static byte[] createGetRequest() {
        // Returns the same two bytes as StatusMessageParser.createMessageData.
        byte[] payload = new byte[2];
        payload[0] = 1;
        payload[1] = 41;
        return payload;
    }

}
