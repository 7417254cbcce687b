/*
 * Parses event payloads into a BeonEventMessage that wraps a BeonEvent chosen by the id at index
 * 2. For id 13, the byte at index 3 goes to SoundEventParser, and unknown ids give a plain
 * BeonEvent. A wrong-length payload returns the error model instead.
 */
package com.dralenix.api.apiparsers.beon;

import com.dralenix.api.apiparsers.DefaultBeonParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.beon.BeonEventMessage;
import com.dralenix.api.messages.beon.BeonMeshMessage;
import com.dralenix.api.messages.beonevents.AwayModeEndEvent;
import com.dralenix.api.messages.beonevents.BeonEvent;
import com.dralenix.api.messages.beonevents.LowBatteryEvent;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.BeonErrorMessage;

public class BeonEventMessageParser extends DefaultBeonParser {

    /**
     * Exactly four bytes: two leading bytes, the event id and one argument byte.
     */
    private static final int VALID_LENGTH_ARRAY_VALUE = 4;
    private static final int BEON_EVENT_ID_POSITION = 2;
    private static final int PIR_DIRECTION_POSITION = 3;

    /**
     * @param rawMessage message received from the mesh service
     * @return BeonEventMessage model
     */
    public static CsrMeshMessage parseToModel(MeshServiceMessage rawMessage) {
        int deviceId = rawMessage.getDeviceId();
        byte[] byteBuffer = rawMessage.getExtraData();
        int beonMessageId = getBeonMessageId(byteBuffer);
        int requestId = rawMessage.getRequestId();
        int what = rawMessage.getWhat();
        BeonErrorMessage beonErrorMessage = validateMessageFormat(byteBuffer, VALID_LENGTH_ARRAY_VALUE,
                deviceId, rawMessage.getString(),
                requestId, what, beonMessageId);
        if (beonErrorMessage != null) {
            return beonErrorMessage;
        } else {
            BeonEvent beonEvent;
            // For example, a payload {n, 35, 7, 0} selects LowBatteryEvent; the byte at index 3 is
            // read only for id 13.
            switch ((byte) byteBuffer[BEON_EVENT_ID_POSITION]) {
                case 7:
                    beonEvent = new LowBatteryEvent();
                    break;
                case 8:
                    beonEvent = new AwayModeEndEvent();
                    break;
                case 13:
                    // Passed on as a signed byte; SoundEventParser decides what it means.
                    byte soundCoprocessorMessageType = byteBuffer[PIR_DIRECTION_POSITION];
                    beonEvent = SoundEventParser.parseToModel(deviceId, soundCoprocessorMessageType);
                    break;
                default:
                    beonEvent = new BeonEvent();
                    break;
            }
            // The default branch also builds an event, so a valid-length payload never returns
            // null here.
            return new BeonEventMessage(rawMessage.getDeviceId(), requestId, what, beonMessageId, beonEvent);
        }
    }
}
