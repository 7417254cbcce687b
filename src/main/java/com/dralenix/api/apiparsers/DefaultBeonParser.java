/*
 * Shared helpers for the Beon parsers: an exact payload length check and a reader for the message
 * id at index 1.
 */
package com.dralenix.api.apiparsers;

import com.dralenix.api.messages.errors.BeonErrorMessage;
import com.dralenix.utils.Logg;

public class DefaultBeonParser {

    protected static BeonErrorMessage validateMessageFormat(byte[] extraData, int validLengthArrayValue, int deviceId,
                                                          String string, int requestId, int what,
                                                          int beonMessageId) {
        BeonErrorMessage beonErrorMessage = null;
        // A null or wrong-length payload gives a logged error model; a null result means indices
        // below validLengthArrayValue can be read.
        if (extraData == null || extraData.length != validLengthArrayValue) {
            Logg.e(string);
            beonErrorMessage = new BeonErrorMessage(deviceId, requestId, what, beonMessageId, string);
        }
        return beonErrorMessage;
    }

    protected static int getBeonMessageId(byte[] extraData) {
        return (int) extraData[1];
    }
}
