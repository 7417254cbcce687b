/*
 * Sends a raw mesh message to the parser that matches its Beon message id (index 1 of the extra
 * data) and returns that parser's model. Payloads shorter than two bytes are rejected with an
 * exception before the id is read, and ids with no case give null. Each sub-parser does its own
 * exact-length check, so a known id with a bad length comes back as an error model rather than an
 * exception.
 */
package com.dralenix.api.apiparsers.beon;

import com.dralenix.api.apiparsers.DefaultBeonParser;
import com.dralenix.api.apiparsers.soundcoprocessor.TransmitCoprocessorMessageParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.exeptions.CsrMessageParserException;

public class BeonMessageParser extends DefaultBeonParser {

    private final static String TAG = "BeonMessageParser";

    public static CsrMeshMessage getCsrMessage(MeshServiceMessage rawMessage) throws CsrMessageParserException {
        byte[] extraData = rawMessage.getExtraData();
        rawMessage.getDeviceId();
        // Ensures index 1 exists for getBeonMessageId; the exception carries code 2.
        if (extraData.length < 2) {
            throw new CsrMessageParserException(2, "ExtraData.length < 2");
        }
        CsrMeshMessage message = null;
        // Only the id value selects a branch, so case order does not matter; for example, 22 goes
        // to AwayModeMessageParser.
        switch (getBeonMessageId(extraData)) {
            case 1:
                message = BeonFirmawareMessageParser.parseToModel(rawMessage);
                break;
            case 3:
                message = InfoMessageParser.parseToModel(rawMessage);
                break;
            case 40:
                // Id 40 is parsed as a coprocessor transmission, and the inner coprocessor model
                // is returned in its place.
                message = TransmitCoprocessorMessageParser.parseToModel(rawMessage).getCoprocessor();
                break;
            case 6:
                message = StatusMessageParser.parseToModel(rawMessage);
                break;
            case 52:
                message = WelcomeHomeMessageParser.parseToModel(rawMessage);
                break;
            case 7:
                message = SlowFadeMessageParser.parseToModel(rawMessage);
                break;
            case 15:
                message = TimeMessageParser.parseToModel(rawMessage);
                break;
            case 20:
                message = ScheduleMessageParser.parseToModel(rawMessage);
                break;
            case 22:
                message = AwayModeMessageParser.parseToModel(rawMessage);
                break;
            case 18:
                message = RecordsMessageParser.parseToModel(rawMessage);
                break;
            case 31:
                message = BlockIndexMessageParser.parseToModel(rawMessage);
                break;
            case 55:
                message = SwitchLevelMessageParser.parseToModel(rawMessage);
                break;
            case 44:
                message = BootloaderLockMessageParser.parseToModel(rawMessage);
                break;
            case 50:
                message = FactoryResetMessageParser.parseToModel(rawMessage);
                break;
            case 42:
                message = StatsMessageParser.parseToModel(rawMessage);
                break;
            case 23:
                message = DoorbellSequenceMessageParser.parseToModel(rawMessage);
                break;
            case 35:
                message = BeonEventMessageParser.parseToModel(rawMessage);
                break;
            default:
                break;
        }

        // Null for any id not listed, such as 2 or 100, so callers must handle it.
        return message;
    }
}
