/*
 * Decodes the coprocessor's answer to a request for doorbell settings into a
 * GetDoorbellInformationMessage holding the event id and confidence threshold.
 */
package com.dralenix.api.apiparsers.soundcoprocessor;

import com.dralenix.api.apiparsers.SoundCoprocessorDefaultParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.soundcoprocessor.GetDoorbellInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.SoundCoprocessorMessage;

public class GetDoorbellInformationMessageParser extends SoundCoprocessorDefaultParser {
	
	public static SoundCoprocessorMessage parseToModel(MeshServiceMessage mes) {
		
		byte[] extraData = mes.getExtraData();
		
		// -2 representative bytes (length and message type)
		byte[] coprocessorData = getCoprocessorData(extraData);
		
		int beonMessageId = getBeonMessageId(extraData);
		
		int coprocessorMessageId = getCoprocessorMessageId(coprocessorData);
		
		int deviceId = mes.getDeviceId();
		
		int what = mes.getWhat();
		
		int requestId = mes.getRequestId();	
		
		// As in the alarm variant, the fields begin at index 2. Indices 2 and 3 are read unsigned,
		// so a payload under four bytes throws and the dispatcher returns null.
		int eventId = coprocessorData[2] & 0xFF;	
		
		int confidenceThreshold = coprocessorData[3] & 0xFF;
		
		return new GetDoorbellInformationMessage(deviceId, requestId, what, beonMessageId, coprocessorMessageId, 
				eventId, confidenceThreshold);
	}

}
