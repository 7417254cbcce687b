/*
 * Doorbell counterpart of the alarm training cancellation. The no-argument constructor builds a
 * request sent as one header byte, and the status constructor holds the coprocessor's reply.
 * getStatus exposes the raw code, and getString turns it into canceled or a
 * CoprocessorResponseStatus text.
 */
package com.dralenix.api.messages.soundcoprocessor;

import com.dralenix.utils.HexString;

public class CancelDoorbellTrainingMessage extends SoundCoprocessorMessage {

	public static final int MESSAGE_ID = 14;

	private static final int REQUEST_PAYLOAD_LENGTH = 0;
	private static final int RESPONSE_PAYLOAD_LENGTH = 1;

	private int status;

	public CancelDoorbellTrainingMessage() {
		// With no payload the header equals MESSAGE_ID: 0<<5 | 14 = 14.
		header = createHeader(REQUEST_PAYLOAD_LENGTH, MESSAGE_ID);
	}

	public CancelDoorbellTrainingMessage(int sourceId, int destinationId, int deviceId, int flags,
										int soundCoprocessorMessageId, int status) {
		super(sourceId, destinationId, deviceId, flags, soundCoprocessorMessageId);
		this.status = status;
	}

	@Override
	public byte[] getMessageData() {
		return new byte[]{header};
	}

	@Override
	public String getString() {
		String result = "deviceId: " + HexString.fromInteger(deviceId) + " ";
		if (status == CoprocessorResponseStatus.SUCCESS) {
			result += "canceled";
		} else {
			result += CoprocessorResponseStatus.getErrorMessage(status);
		}

		return result;
	}

	public int getStatus() {
		return status;
	}
}
