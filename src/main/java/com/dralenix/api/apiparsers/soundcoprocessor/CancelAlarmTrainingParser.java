/*
 * Decodes a coprocessor reply to cancelling alarm training into a CancelAlarmTraining message,
 * taking one event id from the payload alongside the ids the inherited helpers extract.
 */
package com.dralenix.api.apiparsers.soundcoprocessor;

import com.dralenix.api.apiparsers.SoundCoprocessorDefaultParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.soundcoprocessor.CancelAlarmTraining;
import com.dralenix.api.messages.soundcoprocessor.SoundCoprocessorMessage;

public class CancelAlarmTrainingParser extends SoundCoprocessorDefaultParser {

    public static SoundCoprocessorMessage parserToModel(MeshServiceMessage mes) {

        byte[] extraData = mes.getExtraData();

        byte[] coprocessorData = getCoprocessorData(extraData);

        int beonMessageId = getBeonMessageId(extraData);

        int coprocessorMessageId = getCoprocessorMessageId(coprocessorData);

        int deviceId = mes.getDeviceId();

        int what = mes.getWhat();

        int requestId = mes.getRequestId();

        // Byte 1 of the payload is read unsigned. A payload of fewer than two bytes throws, which
        // SoundCoprocessorParser catches and turns into a null result.
        int externalEventId = coprocessorData[1] & 0xFF;

        return new CancelAlarmTraining(deviceId, requestId, what, beonMessageId, coprocessorMessageId, externalEventId);
    }

}
