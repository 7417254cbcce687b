/*
 * Requests the alarm detection settings from the coprocessor and holds the reply. The no-argument
 * constructor builds the one-byte request. The other constructor takes the decoded reply values:
 * confidence threshold, training confidence, number of triggers and total trigger time period.
 * getString shows all four when status is SUCCESS, and otherwise the CoprocessorResponseStatus
 * text.
 */
package com.dralenix.api.messages.soundcoprocessor;

import com.dralenix.utils.HexString;

public class GetAlarmInformationMessage extends SoundCoprocessorMessage {
	public static final int MESSAGE_ID = 18;

	private static final int REQUEST_PAYLOAD_LENGTH = 0;
	private static final int RESPONSE_PAYLOAD_LENGTH = 5;
	private int confidenceThreshold;
	private int trainingConfidence;
	private int numberOfTriggers;
	private int totalTriggerTimePeriod;
	private int status;

	public GetAlarmInformationMessage() {
		// Header is 0<<5 | 18 = 18, the message id alone.
		header = createHeader(REQUEST_PAYLOAD_LENGTH, MESSAGE_ID);
	}

	/**
	 * Builds no header, so getHeader and getDataSize return 0 for an instance made this way.
	 */
	public GetAlarmInformationMessage(int sourceId, int destinationId, int deviceId, int flags,
										int soundCoprocessorMessageId, int confidenceThreshold,
										int trainingConfidence, int numberOfTriggers, int totalTriggerTimePeriod) {
		super(sourceId, destinationId, deviceId, flags, soundCoprocessorMessageId);
		this.confidenceThreshold = confidenceThreshold;
		this.trainingConfidence = trainingConfidence;
		this.numberOfTriggers = numberOfTriggers;
		this.totalTriggerTimePeriod = totalTriggerTimePeriod;
	}

	@Override
	public byte[] getMessageData() {
		// The request carries no payload, so only the header is sent.
		return new byte[]{header};
	}

	@Override
	public String getString() {
		String result = "deviceId: " + HexString.fromInteger(deviceId) + " ";
		if (status == CoprocessorResponseStatus.SUCCESS) {
			result += "threshold: " + confidenceThreshold + " numberOfTriggers: " + numberOfTriggers + " totalTriggerTimePeriod: " + totalTriggerTimePeriod
					+ " confidence: " + trainingConfidence;
		} else {
			result += CoprocessorResponseStatus.getErrorMessage(status);
		}

		return result;
	}

	/**
	 * Only the threshold and the training confidence have getters; the trigger count and time
	 * period are reported only through getString.
	 */
	public int getConfidenceThreshold() {
		return confidenceThreshold;
	}

	public int getTrainingConfidence() {
		return trainingConfidence;
	}
}
