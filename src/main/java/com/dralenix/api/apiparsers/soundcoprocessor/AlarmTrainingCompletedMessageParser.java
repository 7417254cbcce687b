/*
 * Decodes a sound coprocessor reply announcing that alarm training finished, reading two event ids
 * from the coprocessor payload. The payload and both message ids come first from the helpers
 * inherited from SoundCoprocessorDefaultParser.
 */
package com.dralenix.api.apiparsers.soundcoprocessor;

import com.dralenix.api.apiparsers.SoundCoprocessorDefaultParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.soundcoprocessor.AlarmTrainingCompletedMessage;
import com.dralenix.api.messages.soundcoprocessor.SoundCoprocessorMessage;

public class AlarmTrainingCompletedMessageParser extends SoundCoprocessorDefaultParser {

    public static SoundCoprocessorMessage parserToModel(MeshServiceMessage mes) {

        byte[] extraData = mes.getExtraData();

        byte[] coprocessorData = getCoprocessorData(extraData);

        int beonMessageId = getBeonMessageId(extraData);

        int coprocessorMessageId = getCoprocessorMessageId(coprocessorData);

        int what = mes.getWhat();

        int requestId = mes.getRequestId();

        int deviceId = mes.getDeviceId();

        // Masking with 0xFF reads each byte as 0–255, so a raw byte of -1 gives 255. A payload
        // shorter than three bytes throws ArrayIndexOutOfBoundsException.
        int externalEventId = coprocessorData[1] & 0xFF;
        int internalEventId = coprocessorData[2] & 0xFF;

        return new AlarmTrainingCompletedMessage(deviceId, requestId, what, beonMessageId, coprocessorMessageId, externalEventId, internalEventId);
    }

}
