package com.dralenix.api.apiparsers.soundcoprocessor;

import com.dralenix.api.apiparsers.DefaultBeonParser;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.beon.TransmitCoprocessorMessage;
import com.dralenix.api.messages.soundcoprocessor.SoundCoprocessorMessage;

public class TransmitCoprocessorMessageParser extends DefaultBeonParser {

	private static final int COPROCESSOR_START_INDEX = 2;
	// Format: [Length] [MessageType] [Data]
	// [Length]---1 byte
	// [MessageType]---1 byte

	public static TransmitCoprocessorMessage parseToModel(MeshServiceMessage mes) {

		int deviceId = mes.getDeviceId();

		int beonMessageId = getBeonMessageId(mes.getExtraData());

		int requestId = mes.getRequestId();

		int what = mes.getWhat();

		// This is null when the coprocessor id is unknown or its parser threw.
		SoundCoprocessorMessage coprocessor = SoundCoprocessorParser
				.getCoprocessor(mes);

		return new TransmitCoprocessorMessage(deviceId, requestId, what,
				beonMessageId, coprocessor);
	}

	/**
	 * The output layout is [length][39][coprocessor bytes]. For example, a 4-byte payload whose
	 * getDataSize() is 4 gives a 6-byte array starting with 6.
	 */
	public static byte[] createMessageData(TransmitCoprocessorMessage message) {

		try {
			int dataLength;
	
			SoundCoprocessorMessage coprocessor = message.getCoprocessor();
	
			// message offset as it is defined in coprocessor
			int coproffset = COPROCESSOR_START_INDEX;
	
			// message offset as it is defined in beon protocol
			int protoffset = 2;
	
			// next protocol data is coprocessor data
			dataLength = coprocessor.getDataSize() + coproffset;
	
			byte[] coprdata = coprocessor.getMessageData();
	
			// actual data length + offset for coprocessor specks
			int length = coprdata.length + protoffset;
	
			byte[] data = new byte[length];
	
			data[protoffset - 2] = (byte) dataLength;
	
			// message type
			data[protoffset - 1] = 39;
	
			for (byte b : coprdata) {
				// coproffset starts at 2, the same as protoffset, so the copy fills exactly the
				// slots after the two header bytes. If the two differ, the copy overruns or leaves
				// a gap.
				data[coproffset++] = b;
			}
	
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a null coprocessor, surfaces as IllegalArgumentException. The
			// original cause is only printed.
			throw new IllegalArgumentException("Argument is incorrect");
		}
	}
}
