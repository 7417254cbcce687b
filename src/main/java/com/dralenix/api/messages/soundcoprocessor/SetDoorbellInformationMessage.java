/*
 * Writes the doorbell confidence threshold to the coprocessor and holds the reply's status.
 * Requests come from the one-argument constructor and go out as the header plus one threshold
 * byte. The reply constructor also builds the header but keeps only the status, which getString
 * renders.
 */
package com.dralenix.api.messages.soundcoprocessor;

import com.dralenix.utils.HexString;

public class SetDoorbellInformationMessage extends SoundCoprocessorMessage implements ISetSoundInformationMessage {

	public static final int MESSAGE_ID = 9;

	private static final int REQUEST_PAYLOAD_LENGTH = 1;
	private static final int RESPONSE_PAYLOAD_LENGTH = 1;

	private int trainingConfidence;
	private int confidenceThreshold;
	private int status;

	public SetDoorbellInformationMessage(int sourceId, int destinationId, int deviceId, int flags,
										int soundCoprocessorMessageId, int status) {
		super(sourceId, destinationId, deviceId, flags, soundCoprocessorMessageId);
		// This is the request header, 1<<5 | 9 = 41, built here even for a received reply.
		header = createHeader(REQUEST_PAYLOAD_LENGTH, MESSAGE_ID);
		this.status = status;
	}

	public SetDoorbellInformationMessage(int confidenceThreshold) {
		header = createHeader(REQUEST_PAYLOAD_LENGTH, MESSAGE_ID);
		this.confidenceThreshold = confidenceThreshold;
	}

	@Override
	public byte[] getMessageData() {
		// The threshold is cast to a byte, so only values 0 to 255 go out unchanged; 256 becomes
		// 0.
		return new byte[]{header, (byte)confidenceThreshold};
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

	public int getStatus() {
		return status;
	}

	public int getConfidenceThreshold() {
		return confidenceThreshold;
	}

	public int getTrainingConfidence() {
		return trainingConfidence;
	}
}
