/*
 * Holds the coprocessor's report that alarm training ended: a status code and the confidence the
 * training reached. It is built from received values. getString shows the confidence when status
 * is SUCCESS and otherwise the CoprocessorResponseStatus text. ITrainingCompleteMessage exposes
 * the device, status and confidence to callers that do not care which sound was trained.
 */
package com.dralenix.api.messages.soundcoprocessor;

import com.dralenix.utils.HexString;

@SuppressWarnings("unused")
public class AlarmTrainingCompletedMessage extends SoundCoprocessorMessage implements ITrainingCompleteMessage {

	public static final int MESSAGE_ID = 21;
	public static final int PAYLOAD_LENGTH = 2;

	private int status;
	private int trainingConfidence;

	public AlarmTrainingCompletedMessage(int sourceId, int destinationId, int deviceId, int flags, int soundCoprocessorMessageId, int status, int trainingConfidence) {
		super(sourceId, destinationId, deviceId, flags, soundCoprocessorMessageId);
		this.status = status;
		this.trainingConfidence = trainingConfidence;
		// Header packs PAYLOAD_LENGTH into the top three bits and MESSAGE_ID into the low five:
		// 2<<5 | 21 = 85.
		header = createHeader(PAYLOAD_LENGTH, MESSAGE_ID);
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

	public int getStatus() {
		return status;
	}

	public void setTrainingConfidence(int trainingConfidence) {
		this.trainingConfidence = trainingConfidence;
	}

	@Override
	public int getDeviceId() {
		return deviceId;
	}
}
