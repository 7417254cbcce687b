/*
 * Decodes a coprocessor reply announcing that doorbell training finished into a
 * DoorbellTrainingCompletedMessage. It carries external and internal event ids plus the ids from
 * the inherited header helpers.
 */
package com.dralenix.api.apiparsers.soundcoprocessor;

import com.dralenix.api.apiparsers.SoundCoprocessorDefaultParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.soundcoprocessor.DoorbellTrainingCompletedMessage;
import com.dralenix.api.messages.soundcoprocessor.SoundCoprocessorMessage;

public class DoorbellTrainingCompletedMessageParser extends SoundCoprocessorDefaultParser {

	public static SoundCoprocessorMessage parseToModel(MeshServiceMessage mes) {
		byte[] extraData = mes.getExtraData();
		
		byte[] coprocessorData = getCoprocessorData(extraData);
		
		int beonMessageId = getBeonMessageId(extraData);
		
		int coprocessorMessageId = getCoprocessorMessageId(coprocessorData);
		
		int deviceId = mes.getDeviceId();
		
		int what = mes.getWhat();
		
		int requestId = mes.getRequestId();
		
		// Bytes 1 and 2 are read unsigned, so the payload needs at least three bytes. A shorter
		// one throws ArrayIndexOutOfBoundsException, which the dispatcher logs and turns into
		// null.
		int externalEventId = coprocessorData[1] & 0xFF;
		int internalEventId = coprocessorData[2] & 0xFF;
		
		return new DoorbellTrainingCompletedMessage(deviceId, requestId, what, beonMessageId, coprocessorMessageId, externalEventId, internalEventId);
	}
		
}
