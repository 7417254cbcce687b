/*
 * Reads an on-time byte from a reply into a WelcomeHomeMessage and writes an on-time back into a
 * three-byte payload.
 */
package com.dralenix.api.apiparsers.beon;

import com.dralenix.api.apiparsers.DefaultBeonParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.beon.BeonMeshMessage;
import com.dralenix.api.messages.beon.WelcomeHomeMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;

public class WelcomeHomeMessageParser extends DefaultBeonParser {

    public static CsrMeshMessage parseToModel(MeshServiceMessage message) {

        int deviceId = message.getDeviceId();
        byte[] data = message.getExtraData();
        int msgId = getBeonMessageId(data);
        int requestId = message.getRequestId();
        int what = message.getWhat();

        BeonMeshMessage model = validateMessageFormat(data, 3, deviceId, message.getString(), requestId, what, msgId);
        if (model == null) {
            // Masked to 0-255, so 0xFF reads as 255.
            int onTime = data[2] & 0xff;
            model = new WelcomeHomeMessage(deviceId, requestId, what, msgId, onTime);
        }

        return model;
    }

    public static byte[] createGetMessageData(WelcomeHomeMessage welcomeHomeMessage) {

        // The on-time is cast to a byte, which keeps its low 8 bits: 300 would be sent as 44.
        return new byte[]{2, 51, (byte) welcomeHomeMessage.getOnTime()};
    }
}
