/*
 * Decodes an hours-minutes-seconds reply into a TimeMessage and builds the payloads that request
 * or set a device's time. Parsing reads the three bytes after the first two into a BeonTime, while
 * setting flattens a BeonTime to a count of seconds.
 */
package com.dralenix.api.apiparsers.beon;

import com.dralenix.api.apiparsers.DefaultBeonParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.beon.BeonMeshMessage;
import com.dralenix.api.messages.beon.TimeMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.models.beon.BeonTime;

import java.nio.ByteBuffer;

public class TimeMessageParser extends DefaultBeonParser {

    public static CsrMeshMessage parseToModel(MeshServiceMessage message) {
        int deviceId = message.getDeviceId();
        byte[] data = message.getExtraData();
        int msgId = getBeonMessageId(data);
        int requestId = message.getRequestId();
        int what = message.getWhat();

        BeonMeshMessage model = validateMessageFormat(data, 5, deviceId, message.getString(), requestId, what, msgId);
        if (model == null) {
            // The three bytes pass to BeonTime raw and signed.
            byte hours = data[2];
            byte minutes = data[3];
            byte seconds = data[4];
            BeonTime beonTime = new BeonTime(hours, minutes, seconds);
            model = new TimeMessage(deviceId, requestId, what, msgId, beonTime);
        }
        return model;
    }

    public static byte[] createGetMessageData() {
        byte[] payload = new byte[2];
        payload[0] = 1;
        payload[1] = 14;
        return payload;
    }

    // time in seconds sent as the three low bytes, big-endian
    public static byte[] createSetMessageData(TimeMessage timeMessage) {
        try {
            int seconds = timeMessage.getBeonTime().getTimeInSeconds();
            // 3661 seconds is 0x00000E4D, giving {4, 13, 0x00, 0x0E, 0x4D}; the top byte is
            // dropped, so only values from 0 to 16777215 carry through intact.
            byte[] intBytes = ByteBuffer.allocate(4).putInt(seconds).array();
            return new byte[]{4, 13, intBytes[1], intBytes[2], intBytes[3]};
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Time argument is incorrect");
        }
    }

}
