package com.dralenix.api.apiparsers.beon;

import com.dralenix.api.apiparsers.DefaultBeonParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.beon.BeonMeshMessage;
import com.dralenix.api.messages.beon.DoorbellSequenceMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.utils.Logg;

public class DoorbellSequenceMessageParser extends DefaultBeonParser {

    /**
     * Layout is id at 1, timeout at 2, delay at 3.
     */
    private static final int VALID_LENGTH_ARRAY_VALUE = 4;

    /**
     * @param rawMessage message received from the mesh service
     * @return DoorbellSequenceMessage model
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
            int timeout = byteBuffer[2] & 0xFF;
            int delay = byteBuffer[3] & 0xFF;
            // The constructor takes delay before timeout, the reverse of the byte order. Swapping
            // them silently exchanges the two values.
            beonMessage = new DoorbellSequenceMessage(deviceId, requestId, what, beonMessageId, delay, timeout);
        }
        return beonMessage;
    }

    /**
     * @param message message that should be send to device
     * @return array of bytes
     */
    public static byte[] createGetMessageData(DoorbellSequenceMessage message) {
        // count of the following bytes, message type
        return new byte[]{
                1,
                24,
        };
    }

    /**
     * @param message message that should be send to device
     * @return array of bytes
     */
    public static byte[] createSetMessageData(DoorbellSequenceMessage message) {
        // Writes timeout before delay, matching the inbound layout. Each value keeps its low 8
        // bits. Getter exceptions are logged and rethrown as IllegalArgumentException.
        try {
            // count of the following bytes, message type, payload
            return new byte[]{
                    3,
                    8,
                    (byte) message.getTimeout(),
                    (byte) message.getDelay()
            };
        } catch (Exception e) {
            Logg.exception(e);
            throw new IllegalArgumentException("Arguments is incorrect");
        }
    }

}
