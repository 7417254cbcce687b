/*
 * Decodes a coprocessor firmware upgrade reply, keeping the payload's second byte as the reply
 * value together with the message ids from the inherited helpers.
 */
package com.dralenix.api.apiparsers.soundcoprocessor;

import com.dralenix.api.apiparsers.SoundCoprocessorDefaultParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.soundcoprocessor.FirmwareUpgradeMessage;
import com.dralenix.api.messages.soundcoprocessor.SoundCoprocessorMessage;

public class FirmwareUpgradeMessageParser extends SoundCoprocessorDefaultParser {
	
	public static SoundCoprocessorMessage parseToModel(MeshServiceMessage mes) {
		
		byte[] extraData = mes.getExtraData();
		
		byte[] coprocessorData = getCoprocessorData(extraData);
		
		int beonMessageId = getBeonMessageId(extraData);
		
		int coprocessorMessageId = getCoprocessorMessageId(coprocessorData);
	
		int deviceId = mes.getDeviceId();
		
		int what = mes.getWhat();
		
		int requestId = mes.getRequestId();
		
		// Unlike the other parsers, this byte is not masked with 0xFF. It stays signed, so values
		// above 127 arrive negative; for example, 0xC8 becomes -56.
		byte firmwareUpgradeMessage = coprocessorData[1];
		
		return new FirmwareUpgradeMessage(deviceId, requestId, what, beonMessageId, coprocessorMessageId , firmwareUpgradeMessage);
	}

}
