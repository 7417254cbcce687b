/*
 * Builds the three-byte payload that starts alarm training and decodes the coprocessor's reply to
 * it. Only the event id is taken from the reply data.
 */
package com.dralenix.api.apiparsers.soundcoprocessor;

import com.dralenix.api.apiparsers.SoundCoprocessorDefaultParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.soundcoprocessor.SoundCoprocessorMessage;
import com.dralenix.api.messages.soundcoprocessor.TrainAlarmMessage;

public class TrainAlarmMessageParser extends SoundCoprocessorDefaultParser {

    /**
     * The header goes first, then threshold and timeout. Each cast keeps only the low 8 bits, so a
     * threshold of 256 goes out as 0.
     */
    public byte[] createMessageData(TrainAlarmMessage message) {

        return new byte[] { message.getHeader(), (byte) message.getConfidenceThreshold(),
                (byte) message.getTimeout() };
    }

    public static SoundCoprocessorMessage parseToModel(MeshServiceMessage mes) {

        byte[] extraData = mes.getExtraData();

        byte[] coprocessorData = getCoprocessorData(extraData);

        int beonMessageId = getBeonMessageId(extraData);

        int coprocessorMessageId = getCoprocessorMessageId(coprocessorData);

        int deviceId = mes.getDeviceId();

        int what = mes.getWhat();

        int requestId = mes.getRequestId();

        int eventId = coprocessorData[1] & 0xFF;

        // Threshold and timeout are not read from the reply; the message is built with 0 for both,
        // whatever the payload holds.
        int confidenceThreshold = 0;

        int timeout = 0;

        return new TrainAlarmMessage(deviceId, requestId, what, beonMessageId, coprocessorMessageId,
                eventId, confidenceThreshold, timeout);
    }

}
