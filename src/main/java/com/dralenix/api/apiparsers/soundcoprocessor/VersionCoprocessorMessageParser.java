/*
 * Decodes the coprocessor's version reply by unpacking four version fields from two packed bytes,
 * plus a patch byte. It returns a SoundCoprocessorErrorMessage with empty text when the payload
 * length is anything other than six.
 */
package com.dralenix.api.apiparsers.soundcoprocessor;

import com.dralenix.api.apiparsers.SoundCoprocessorDefaultParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.errors.SoundCoprocessorErrorMessage;
import com.dralenix.api.messages.soundcoprocessor.SoundCoprocessorMessage;
import com.dralenix.api.messages.soundcoprocessor.VersionCoprocessorMessage;

public class VersionCoprocessorMessageParser extends SoundCoprocessorDefaultParser {
	
	public static SoundCoprocessorMessage parseToModel(MeshServiceMessage mes) {
		
		SoundCoprocessorMessage message;
		
		byte[] extraData = mes.getExtraData();

		byte[] coprocessorData = getCoprocessorData(extraData);

		int beonMessageId = getBeonMessageId(extraData);

		int coprocessorMessageId = getCoprocessorMessageId(coprocessorData);
		
		int deviceId = mes.getDeviceId();

		int what = mes.getWhat();

		int requestId = mes.getRequestId();
		
		// Exactly six bytes are required. Both shorter and longer payloads take the error branch,
		// so the indices read below are always in range.
		if(coprocessorData.length != 6) {

			message = new SoundCoprocessorErrorMessage(deviceId, requestId, what, beonMessageId, coprocessorMessageId, "");
		
		} else {
		
			// The masking with 0xFF before each shift matters: raw 0xE1 is -31 as a byte, which
			// gives -1 when shifted as a signed int, while 225 >> 5 gives 7. For 0x45, major is 2
			// and minor is 5.
			byte majorVersionData = coprocessorData[2];
		
			byte minorVersionData = coprocessorData[3];
		
			int patchVersion = coprocessorData[4] & 0xFF;
		    
			// upper 3 bits and lower 5 bits of each version byte
			int majorVersion = (majorVersionData & 0xFF) >> 5;
			int minorVersion = majorVersionData & 0x1F;
			int subMinorVersion = (minorVersionData & 0xFF) >> 5;
			int preReleaseVersion = minorVersionData & 0x1F;

			message = new VersionCoprocessorMessage(deviceId, requestId, what, beonMessageId, coprocessorMessageId, patchVersion, majorVersion, minorVersion, subMinorVersion, preReleaseVersion);
		}

		return message;		
	}

}
