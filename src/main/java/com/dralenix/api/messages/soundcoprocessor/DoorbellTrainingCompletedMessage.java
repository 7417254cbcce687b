/*
 * Holds the coprocessor's report that doorbell training ended, with a status and the confidence
 * reached. Values arrive through the constructor and can be replaced by the setters. getString
 * shows the confidence on SUCCESS and otherwise the CoprocessorResponseStatus text. Unlike the
 * alarm version, it leaves header at its default 0, so getHeader and getDataSize return 0.
 */
package com.dralenix.api.messages.soundcoprocessor;

import com.dralenix.utils.HexString;

@SuppressWarnings("unused")
public class DoorbellTrainingCompletedMessage extends SoundCoprocessorMessage implements ITrainingCompleteMessage {

	public static final int MESSAGE_ID = 13;
	public static final int PAYLOAD_LENGTH = 2;

	private int status;
	private int trainingConfidence;

	public DoorbellTrainingCompletedMessage(int sourceId, int destinationId, int deviceId, int flags, int soundCoprocessorMessageId, int status, int trainingConfidence) {
		super(sourceId, destinationId, deviceId, flags, soundCoprocessorMessageId);
		this.status = status;
		this.trainingConfidence = trainingConfidence;
	}

	@Override
	public byte[] getMessageData() {
		return null;
	}

	@Override
	public String getString() {
		String result = "deviceId: " + HexString.fromInteger(deviceId) + " ";
		if (status == CoprocessorResponseStatus.SUCCESS) {
			result += "confidence: " + trainingConfidence;
		} else {
			result += CoprocessorResponseStatus.getErrorMessage(status);
		}

		return result;
	}

	public int getTrainingConfidence() {
		return trainingConfidence;
	}

	public void setTrainingConfidence(int trainingConfidence) {
		this.trainingConfidence = trainingConfidence;
	}

	@Override
	public int getDeviceId() {
		return deviceId;
	}

	@Override
	public int getStatus() {
		return status;
	}

	/**
	 * Changing status also changes which branch getString takes.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
}
