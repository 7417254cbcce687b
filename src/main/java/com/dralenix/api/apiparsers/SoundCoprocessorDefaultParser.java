/*
 * Helpers that strip the two leading Beon bytes from a payload and read a five-bit coprocessor
 * message id.
 */
package com.dralenix.api.apiparsers;

import java.util.Arrays;

public abstract class SoundCoprocessorDefaultParser extends DefaultBeonParser {


    private static int coprocessorMessageId;

    protected static byte[] getCoprocessorData(byte[] extraData) {
        return extraData == null ? null : Arrays.copyOfRange(extraData, 2, extraData.length);
    }

    protected static int getCoprocessorMessageId(byte[] data) {
        int messageId = 0;
        if (data.length != 0) {
            int messageType = data[0] >> 5;
            // Keeps the low five bits of the first byte, so 0x45 gives 5; an empty array gives 0.
            messageId = data[0] & 0x1f;
        }
        return messageId;
    }

}
