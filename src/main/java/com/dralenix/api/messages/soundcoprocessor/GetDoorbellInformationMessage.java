/*
 * Requests the doorbell detection settings and holds the reply's confidence threshold and training
 * confidence. The request is the header byte alone, and the reply constructor leaves header at 0.
 */
package com.dralenix.api.messages.soundcoprocessor;

import com.dralenix.utils.HexString;

public class GetDoorbellInformationMessage extends SoundCoprocessorMessage {
	public static final int MESSAGE_ID = 10;

	private static final int REQUEST_PAYLOAD_LENGTH = 0;
	private static final int RESPONSE_PAYLOAD_LENGTH = 3;
	private int confidenceThreshold;
	private int trainingConfidence;

	public GetDoorbellInformationMessage() {
		// Header is 0<<5 | 10 = 10.
		header = createHeader(REQUEST_PAYLOAD_LENGTH, MESSAGE_ID);
	}

	public GetDoorbellInformationMessage(int sourceId, int destinationId, int deviceId, int flags,
										int soundCoprocessorMessageId, int confidenceThreshold,
										int trainingConfidence) {
		super(sourceId, destinationId, deviceId, flags, soundCoprocessorMessageId);
		this.confidenceThreshold = confidenceThreshold;
		this.trainingConfidence = trainingConfidence;
	}

	@Override
	public byte[] getMessageData() {
		return new byte[]{header};
	}

	@Override
	public String getString() {
		// There is no status field here, so every instance prints both values without a success
		// check.
		return "deviceId: " + HexString.fromInteger(deviceId) + " threshold: " + confidenceThreshold
				+ " confidence = " + trainingConfidence;
	}

	public int getConfidenceThreshold() {
		return confidenceThreshold;
	}

	public int getTrainingConfidence() {
		return trainingConfidence;
	}
}
