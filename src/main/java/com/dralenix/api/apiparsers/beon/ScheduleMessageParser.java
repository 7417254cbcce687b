/*
 * Handles schedule messages for one day at a time. Parsing reads the day from index 2 and six
 * block bytes from indices 4 to 9 of a ten-byte payload. The builders produce a get request (type
 * 19, day) and a set request (type 21, day, a zero byte, then the blocks).
 */
package com.dralenix.api.apiparsers.beon;

import com.dralenix.api.apiparsers.DefaultBeonParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.beon.BeonMeshMessage;
import com.dralenix.api.messages.beon.ScheduleMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScheduleMessageParser extends DefaultBeonParser {

    private static final int VALID_LENGTH_ARRAY_VALUE = 10;

    /**
     * @param rawMessage message received from the mesh service
     * @return ScheduleMessage model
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
            int day = (byteBuffer[2] & 0xFF);
            // The byte at index 3 is skipped; blocks covers indices 4 through 9.
            byte[] blocks = Arrays.copyOfRange(byteBuffer, 4, 10);
            beonMessage = new ScheduleMessage(deviceId, requestId, what, beonMessageId, day, blocks);
        }
        return beonMessage;
    }

    /**
     * @param message message that should be send to device
     * @return array of bytes
     */
    public static byte[] createGetRequest(ScheduleMessage message) {
        // count of the following bytes, message type, payload
        return new byte[]{
                2,
                19,
                (byte) message.getDay()
        };
    }

    public static byte[] createSetRequest(int day, byte[] bytes) {
        List<Byte> bytesList = new ArrayList<>();

        try {
            // The count byte is fixed at 9, which matches the bytes that follow only when bytes
            // holds six entries, as parseToModel yields.
            bytesList.add((byte) 9);
            bytesList.add((byte) 21);
            bytesList.add((byte) day);
            // The zero fills the same slot that parseToModel skips at index 3.
            bytesList.add((byte) 0);
            // There is no length check, so the result is 4 + bytes.length long; a null array fails
            // here and is reported as IllegalArgumentException.
            for (byte b : bytes) bytesList.add(b);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Arguments is incorrect");
        }

        // Copies the boxed list into a primitive array in insertion order.
        byte[] resultArray = new byte[bytesList.size()];
        int i = 0;
        for (byte b : bytesList) {
            resultArray[i++] = b;
        }
        return resultArray;
    }

}
