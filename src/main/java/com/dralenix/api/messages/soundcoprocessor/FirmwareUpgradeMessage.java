/*
 * Builds the request that starts a coprocessor firmware upgrade, and holds the status of its
 * reply. The request is the header followed by the key's characters, one byte each, and getString
 * renders the reply status.
 */
package com.dralenix.api.messages.soundcoprocessor;

import com.dralenix.utils.HexString;

public class FirmwareUpgradeMessage extends SoundCoprocessorMessage {

	public static final int MESSAGE_ID = 6;
	public static final int REQUEST_PAYLOAD_LENGTH = 4;
	public static final int RESPONSE_PAYLOAD_LENGTH = 1;

	public static final String DEFAULT_KEY = "BeON";

	/**
	 * Set only by the no-argument constructor, so instances from the reply constructor have a null
	 * key and cannot be serialized by getMessageData.
	 */
	private char[] key;

	private int status;

	public FirmwareUpgradeMessage() {
		key = DEFAULT_KEY.toCharArray();
		// 4<<5 | 6 = 134, which does not fit a signed byte and is stored as -122; getDataSize
		// masks with 0xFF to read 4 back.
		header = createHeader(REQUEST_PAYLOAD_LENGTH, MESSAGE_ID);
	}

	public FirmwareUpgradeMessage(int sourceId, int destinationId, int deviceId, int flags,
								  int soundCoprocessorMessageId, byte status) {
		super(sourceId, destinationId, deviceId, flags, soundCoprocessorMessageId);
		this.status = status;
	}

	@Override
	public byte[] getMessageData() {
		// The array is sized from REQUEST_PAYLOAD_LENGTH, so the key must have exactly that many
		// characters. With fewer, the last bytes stay zero; with more, the loop throws
		// ArrayIndexOutOfBoundsException. Each char is cast to a byte, which keeps only its low 8
		// bits.
		byte[] data = new byte[1 + REQUEST_PAYLOAD_LENGTH];
		int offset = 0;
		data[offset++] = header;
		for (char ch : key) {
			data[offset++] = (byte) ch;
		}
		return data;
	}

	@Override
	public String getString() {
		String result = "deviceId: " + HexString.fromInteger(deviceId) + " ";
		if (status == CoprocessorResponseStatus.SUCCESS) {
			result += "success";
		} else {
			result += CoprocessorResponseStatus.getErrorMessage(status);
		}

		return result;
	}
}
