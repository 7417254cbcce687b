/*
 * Handles the factory-reset exchange. The request is a fixed two bytes with type 49, and the reply
 * carries nothing beyond its two leading bytes.
 */
package com.dralenix.api.apiparsers.beon;

import com.dralenix.api.apiparsers.DefaultBeonParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.beon.BeonMeshMessage;
import com.dralenix.api.messages.beon.FactoryResetMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;

public class FactoryResetMessageParser extends DefaultBeonParser {

    /**
     * Exactly two bytes, so a reply with any trailing data is treated as an error.
     */
    private static final int VALID_LENGTH_ARRAY_VALUE = 2;

    /**
     * @param rawMessage message received from the mesh service
     * @return FactoryResetMessage model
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
            // Built from the header fields only; nothing beyond index 1 is read.
            beonMessage = new FactoryResetMessage(deviceId, requestId, what, beonMessageId);
        }
        return beonMessage;
    }

    /**
     * Takes no argument because the request has no payload, so the result is always {1, 49}.
     */
    public static byte[] createMessage(){
        // count of the following bytes, message type
        return new byte[]{
                1,
                49,
        };
    }

}
