/*
 * Writes the alarm detection settings to the coprocessor and holds the status of its reply. The
 * three-argument constructor builds the request, and the setters can change its values before
 * getMessageData sends the header followed by the threshold, the trigger count and the trigger
 * time period. The reply constructor keeps only the status, which getString renders as success or
 * a CoprocessorResponseStatus text.
 */
package com.dralenix.api.messages.soundcoprocessor;

import com.dralenix.utils.HexString;

public class SetAlarmInformationMessage extends SoundCoprocessorMessage implements ISetSoundInformationMessage {

	public static final int MESSAGE_ID = 17;

	private static final int REQUEST_PAYLOAD_LENGTH = 3;
	private static final int RESPONSE_PAYLOAD_LENGTH = 1;

	private int confidenceThreshold;
	private int numberOfTriggers;
	private int totalTriggerTimePeriod;
	private int status;

	public SetAlarmInformationMessage(int confidenceThreshold, int numberOfTriggers, int totalTriggerTimePeriod) {
		// 3<<5 | 17 = 113, so the header byte is 0x71, announcing the three payload bytes that
		// follow.
		header = createHeader(REQUEST_PAYLOAD_LENGTH, MESSAGE_ID);
		this.confidenceThreshold = confidenceThreshold;
		this.numberOfTriggers = numberOfTriggers;
		this.totalTriggerTimePeriod = totalTriggerTimePeriod;
	}

	/**
	 * Builds no header and leaves the three settings at 0; only the status is kept.
	 */
	public SetAlarmInformationMessage(int sourceId, int destinationId, int deviceId, int flags,
										int soundCoprocessorMessageId, int status) {
		super(sourceId, destinationId, deviceId, flags, soundCoprocessorMessageId);
		this.status = status;
	}

	@Override
	public byte[] getMessageData() {
		// Each int is cast to a byte, keeping its low 8 bits, so a threshold of 300 is sent as 44.
		// The byte order here is the order the request uses on the wire.
		return new byte[]{header, (byte)confidenceThreshold, (byte)numberOfTriggers, (byte)totalTriggerTimePeriod};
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

	public int getConfidenceThreshold() {
		return confidenceThreshold;
	}

	public int getNumberOfTriggers() {
		return numberOfTriggers;
	}

	public int getTotalTriggerTimePeriod() {
		return totalTriggerTimePeriod;
	}

	@Override
	public int getStatus() {
		return status;
	}

	public void setConfidenceThreshold(int confidenceThreshold) {
		this.confidenceThreshold = confidenceThreshold;
	}

	public void setNumberOfTriggers(int numberOfTriggers) {
		this.numberOfTriggers = numberOfTriggers;
	}

	public void setTotalTriggerTimePeriod(int totalTriggerTimePeriod) {
		this.totalTriggerTimePeriod = totalTriggerTimePeriod;
	}
}
