/*
 * Builds the four-byte payload for setting alarm parameters. It also decodes the coprocessor's
 * acknowledgement, which carries only an event id, into a SetAlarmInformationMessage.
 */
package com.dralenix.api.apiparsers.soundcoprocessor;

import com.dralenix.api.apiparsers.SoundCoprocessorDefaultParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.soundcoprocessor.SetAlarmInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.SoundCoprocessorMessage;

public class SetAlarmInformationMessageParser extends SoundCoprocessorDefaultParser {

    /**
     * Each int is narrowed to its low 8 bits, so a value of 300 would be sent as 44. The header
     * byte comes first, then the threshold, trigger count and trigger time period.
     */
    public byte[] createMessageData(SetAlarmInformationMessage message) {

        // 4 bytes sending
        return new byte[]{message.getHeader(), (byte) message.getConfidenceThreshold(),
                (byte) message.getNumberOfTriggers(), (byte) message.getTotalTriggerTimePeriod()};
    }

    public static SoundCoprocessorMessage parseToModel(MeshServiceMessage mes) {

        byte[] extraData = mes.getExtraData();

        byte[] coprocessorData = getCoprocessorData(extraData);

        int beonMessageId = getBeonMessageId(extraData);

        int coprocessorMessageId = getCoprocessorMessageId(coprocessorData);

        int deviceId = mes.getDeviceId();

        int what = mes.getWhat();

        int requestId = mes.getRequestId();

        // The acknowledgement's event id sits at payload index 1 and is read unsigned, so it
        // ranges from 0 to 255.
        int eventId = coprocessorData[1] & 0xff;

        return new SetAlarmInformationMessage(deviceId, requestId, what, beonMessageId, coprocessorMessageId, eventId);
    }

}
