/*
 * Mirrors the alarm training parser for the doorbell. It builds a three-byte outgoing payload of
 * header, threshold and timeout, and its reply decoder keeps only the event id.
 */
package com.dralenix.api.apiparsers.soundcoprocessor;

import com.dralenix.api.apiparsers.SoundCoprocessorDefaultParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.soundcoprocessor.SoundCoprocessorMessage;
import com.dralenix.api.messages.soundcoprocessor.TrainDoorbellMessage;

public class TrainDoorbellMessageParser extends SoundCoprocessorDefaultParser {

    /**
     * The byte casts narrow the int fields. For example, a timeout of 500 (0x1F4) keeps 0xF4 and
     * is sent as the signed byte -12.
     */
    public byte[] createMessageData(TrainDoorbellMessage message) {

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

        // The last two arguments are literal zeros standing for threshold and timeout, neither of
        // which is read from the reply.
        return new TrainDoorbellMessage(deviceId, requestId, what, beonMessageId, coprocessorMessageId,
                eventId, 0, 0);
    }

}
