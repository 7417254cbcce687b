/*
 * Routes an incoming mesh service message to the parser for its id and returns the model that
 * parser builds. Every case hands the whole message on unchanged; 214 goes to
 * BeonMessageParser.getCsrMessage, and each of the other twelve ids maps to one class's
 * parseToModel.
 */
package com.dralenix.api.apiparsers.csrmesh;

import com.dralenix.api.apiparsers.beon.BeonMessageParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.exeptions.CsrMessageParserException;

public class CsrMessageParser {

    /**
     * The tag is built from BeonMessageParser's name, so it reads as that class and not this one.
     */
    private static final String TAG = BeonMessageParser.class.getSimpleName();

    public static CsrMeshMessage getCsrMessage(MeshServiceMessage message) throws CsrMessageParserException{
        CsrMeshMessage csrMeshMessage = null;
        // An id with no case leaves the result null, so callers must treat null as an unrecognised
        // message.
        switch (message.getId()) {
            case 214:
                // 214 is the only case sent to another dispatcher instead of a parseToModel
                // method.
                csrMeshMessage = BeonMessageParser.getCsrMessage(message);
                break;
            case 201:
                csrMeshMessage = CsrTimeoutMessageParser.parseToModel(message);
                break;
            case 101:
                csrMeshMessage = DeviceDiscoveredMessageParser.parseToModel(message);
                break;
            case 102:
                csrMeshMessage = DeviceAssociatedMessageParser.parseToModel(message);
                break;
            case 100:
                csrMeshMessage = DeviceAppearanceMessageParser.parseToModel(message);
                break;
            case 205:
                csrMeshMessage = BearerStateMessageParser.parseToModel(message);
                break;
            case 206:
                csrMeshMessage = CsrFirmwareVersionParser.parseToModel(message);
                break;
            case 207:
                csrMeshMessage = CsrLightLevelMessageParser.parseToModel(message);
                break;
            case 208:
                csrMeshMessage = CsrPowerStateMessageParser.parseToModel(message);
                break;
            case 210:
                csrMeshMessage = PingMessageParser.parseToModel(message);
                break;
            case 211:
                csrMeshMessage = AttentionMessageParser.parseToModel(message);
                break;
            case 227:
                csrMeshMessage = ParametersMessageParser.parseToModel(message);
                break;
            case 229:
                csrMeshMessage = UpdateRequiredMessageParser.parseToModel(message);
                break;
        }

        return csrMeshMessage;
    }

}
