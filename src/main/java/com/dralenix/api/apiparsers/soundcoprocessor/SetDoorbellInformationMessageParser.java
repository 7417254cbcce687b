/*
 * Decodes the coprocessor's acknowledgement of new doorbell settings into a
 * SetDoorbellInformationMessage, using the inherited helpers for the payload and message ids.
 */
package com.dralenix.api.apiparsers.soundcoprocessor;

import com.dralenix.api.apiparsers.SoundCoprocessorDefaultParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.soundcoprocessor.SetDoorbellInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.SoundCoprocessorMessage;

public class SetDoorbellInformationMessageParser extends SoundCoprocessorDefaultParser {
	
	public static SoundCoprocessorMessage parseToModel(MeshServiceMessage mes) {

		byte[] extraData = mes.getExtraData();
		
		byte[] coprocessorData = getCoprocessorData(extraData);
		
		int beonMessageId = getBeonMessageId(extraData);
		
		int coprocessorMessageId = getCoprocessorMessageId(coprocessorData);
		
		int deviceId = mes.getDeviceId();
		
		int what = mes.getWhat();
		
		int requestId = mes.getRequestId();	
		
		// Only byte 1 is used, read unsigned. A payload of one byte or less throws
		// ArrayIndexOutOfBoundsException, which the dispatcher logs before returning null.
		int eventId = coprocessorData[1] & 0xff;
		
		return new SetDoorbellInformationMessage(deviceId, requestId, what, beonMessageId, coprocessorMessageId, eventId);
	}
	
}
