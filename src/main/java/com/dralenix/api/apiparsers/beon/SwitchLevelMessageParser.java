/*
 * Decodes a reply carrying one level byte into a SwitchLevelMessage.
 */
package com.dralenix.api.apiparsers.beon;

import com.dralenix.api.apiparsers.DefaultBeonParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.beon.BeonMeshMessage;
import com.dralenix.api.messages.beon.SwitchLevelMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;

public class SwitchLevelMessageParser extends DefaultBeonParser {

    public static CsrMeshMessage parseToModel(MeshServiceMessage message) {
        int deviceId = message.getDeviceId();
        byte[] data = message.getExtraData();
        int msgId = getBeonMessageId(data);
        int requestId = message.getRequestId();
        int what = message.getWhat();

        // Only a null from validateMessageFormat lets the level be read from data[2]; any other
        // result is returned as it stands.
        BeonMeshMessage model = validateMessageFormat(data, 3, deviceId, message.getString(), requestId, what, msgId);
        if (model == null) {
            // Kept as a signed byte and not masked, so a raw 0xC8 reaches the model as -56.
            byte level = data[2];
            model = new SwitchLevelMessage(deviceId, requestId, what, msgId, level);
        }
        return model;
    }
}
