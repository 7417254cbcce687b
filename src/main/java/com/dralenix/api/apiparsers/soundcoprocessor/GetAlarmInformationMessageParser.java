/*
 * Decodes the coprocessor's answer to a request for alarm settings into a
 * GetAlarmInformationMessage. The message holds the event id, confidence threshold, number of
 * trainings and check period.
 */
package com.dralenix.api.apiparsers.soundcoprocessor;

import com.dralenix.api.apiparsers.SoundCoprocessorDefaultParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.soundcoprocessor.GetAlarmInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.SoundCoprocessorMessage;

public class GetAlarmInformationMessageParser extends SoundCoprocessorDefaultParser {

    public static SoundCoprocessorMessage parseToModel(MeshServiceMessage mes) {

        byte[] extraData = mes.getExtraData();

        // -2 representative bytes (length and message type)
        byte[] coprocessorData = getCoprocessorData(extraData);

        int beonMessageId = getBeonMessageId(extraData);

        int coprocessorMessageId = getCoprocessorMessageId(coprocessorData);

        int deviceId = mes.getDeviceId();

        int what = mes.getWhat();

        int requestId = mes.getRequestId();

        // These fields start at payload index 2, not 1 as in the Set and Train replies, and run
        // through index 5. The payload therefore needs at least six bytes, and each byte is read
        // unsigned as 0–255.
        int eventId = coprocessorData[2] & 0xFF;

        int confidenceThreshold = coprocessorData[3] & 0xFF;
        int numberOfTrainings = coprocessorData[4] & 0xFF;
        int checkPeriod = coprocessorData[5] & 0xFF;

        // The constructor takes the check period before the threshold and training count, unlike
        // the order in which they are read.
        return new GetAlarmInformationMessage(deviceId, requestId, what, beonMessageId, coprocessorMessageId, eventId,
                checkPeriod, confidenceThreshold, numberOfTrainings);
    }

}
