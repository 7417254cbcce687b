/*
 * Request and reply for stopping alarm training. The no-argument constructor builds the outgoing
 * request, whose wire form is the single header byte. The other constructor holds a received
 * status, which getString renders as canceled or as a CoprocessorResponseStatus text.
 */
package com.dralenix.api.messages.soundcoprocessor;

import com.dralenix.utils.HexString;

public class CancelAlarmTraining extends SoundCoprocessorMessage {

	public static final int MESSAGE_ID = 22;

	private static final String TAG = "CancelAlarmTraining";

	private static final int REQUEST_PAYLOAD_LENGTH = 0;
	private static final int RESPONSE_PAYLOAD_LENGTH = 1;
	private int status;

	public CancelAlarmTraining() {
		// With a zero payload length the header equals MESSAGE_ID: 0<<5 | 22 = 22.
		header = createHeader(REQUEST_PAYLOAD_LENGTH, MESSAGE_ID);
	}

	public CancelAlarmTraining(int sourceId, int destinationId, int deviceId, int flags,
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
}
