/*
 * Decodes a ten-byte status reply into a StatusMessage: a state byte, a level byte, a temperature
 * from two bytes, a flag byte split into bits and a time from three bytes. The builder returns the
 * same two-byte request as the stats get request.
 */
package com.dralenix.api.apiparsers.beon;

import com.dralenix.api.apiparsers.DefaultBeonParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.beon.BeonMeshMessage;
import com.dralenix.api.messages.beon.StatusMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.helpers.BitsConverter;
import com.dralenix.models.beon.BeonTemperature;
import com.dralenix.models.beon.BeonTime;

public class StatusMessageParser extends DefaultBeonParser {

    public static CsrMeshMessage parseToModel(MeshServiceMessage message) {
        int deviceId = message.getDeviceId();
        byte[] data = message.getExtraData();
        int msgId = getBeonMessageId(data);
        int requestId = message.getRequestId();
        int what = message.getWhat();

        BeonMeshMessage model = validateMessageFormat(data, 10, deviceId, message.getString(), requestId, what, msgId);
        if (model == null) {
            boolean bits[] = BitsConverter.convertIntoBits(data[6]);
            // Past validation, the payload must be exactly 10 bytes (length minus one equals 9);
            // any other length makes the method return null, not an error model.
            int dataLength = data.length-1;
            if (dataLength != 9) {
                return null;
            }

            int state = data[2] & 0xff;
            int rVal = data[3] & 0xff;
            // Levels are capped at 100: a raw 150 becomes 100, while 0-100 pass unchanged.
            if (rVal > 100) rVal=100;

            // Each flag bit becomes 0 or 1 in the model.
            int dimmerState = bits[0] ? 1 : 0;
            int firmwareUpgradeOngoing = bits[1] ? 1 : 0;
            int flashError = bits[2] ? 1 : 0;
            int clapEnabled = bits[4] ? 1 : 0;
            int doorbellPlaying = bits[5] ? 1 : 0;

            // Temperature and time get the raw signed bytes; decoding them is left to
            // BeonTemperature and BeonTime.
            BeonTemperature beonTemperature = new BeonTemperature(data[4], data[5]);
            BeonTime beonTime = new BeonTime(data[7], data[8], data[9]);

            model = new StatusMessage(deviceId, requestId, what, msgId, state, rVal, dimmerState,
                    firmwareUpgradeOngoing, flashError, clapEnabled, doorbellPlaying, beonTime, beonTemperature);
        }
        return model;
    }

    public static byte[] createMessageData() {
        byte[] payload = new byte[2];
        payload[0] = 1;
        payload[1] = 41;
        return payload;
    }
}
