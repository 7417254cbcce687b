/*
 * Decodes a coprocessor reply to cancelling doorbell training, pairing the payload's event id with
 * the beon and coprocessor message ids obtained through the inherited helpers.
 */
package com.dralenix.api.apiparsers.soundcoprocessor;

import com.dralenix.api.apiparsers.SoundCoprocessorDefaultParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.soundcoprocessor.CancelDoorbellTrainingMessage;
import com.dralenix.api.messages.soundcoprocessor.SoundCoprocessorMessage;

public class CancelDoorbellTrainingMessageParser extends SoundCoprocessorDefaultParser {

	public static SoundCoprocessorMessage parseToModel(MeshServiceMessage mes) {
		
		byte[] extraData = mes.getExtraData();
		
		byte[] coprocessorData = getCoprocessorData(extraData);
		
		int beonMessageId = getBeonMessageId(extraData);
		
		int coprocessorMessageId = getCoprocessorMessageId(coprocessorData);
		
		int deviceId = mes.getDeviceId();
		
		int what = mes.getWhat();
		
		int requestId = mes.getRequestId();	
		
		// The mask keeps the byte unsigned, so a raw 0x80 (-128 as a Java byte) becomes 128 rather
		// than a negative id.
		int eventId = coprocessorData[1] & 0xFF;
	
		return new CancelDoorbellTrainingMessage(deviceId, requestId, what, beonMessageId, coprocessorMessageId, eventId);
	}

}
