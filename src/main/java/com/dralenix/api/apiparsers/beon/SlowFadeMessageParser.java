/*
 * Turns a received message whose extra data carries one state byte into a SlowFadeMessage, and
 * builds the three-byte payload that sends a state back out.
 */
package com.dralenix.api.apiparsers.beon;

import com.dralenix.api.apiparsers.DefaultBeonParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.beon.BeonMeshMessage;
import com.dralenix.api.messages.beon.SlowFadeMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;

public class SlowFadeMessageParser extends DefaultBeonParser {

    public static CsrMeshMessage parseToModel(MeshServiceMessage message) {
        int deviceId = message.getDeviceId();
        byte[] data = message.getExtraData();
        int msgId = getBeonMessageId(data);
        int requestId = message.getRequestId();
        int what = message.getWhat();

        // A non-null result here is returned unchanged in place of a parsed message; only null
        // lets parsing go on to read data[2].
        BeonMeshMessage model = validateMessageFormat(data, 3, deviceId, message.getString(), requestId, what, msgId);
        if (model == null) {
            // Masked so the state reads unsigned: a raw byte 0xC8 gives 200, not -56.
            int state = data[2] & 0xff;
            model = new SlowFadeMessage(deviceId, requestId, what, msgId, state);
        }
        return model;
    }

    public static byte[] createSetRequest(SlowFadeMessage message) {
        // The cast keeps only the low 8 bits of the state, so 256 would be sent as 0.
        byte[] data = new byte[]{2, 4, (byte) message.getState()};
        return data;
    }

}
