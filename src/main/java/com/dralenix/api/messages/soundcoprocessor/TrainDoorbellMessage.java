/*
 * Starts doorbell training and holds the reply status, with the same three-byte request layout as
 * alarm training but message id 11. Both constructors build the request header, so getMessageData
 * on a reply instance also yields a three-byte request from the values it holds. getString renders
 * the status as success or a CoprocessorResponseStatus text.
 */
package com.dralenix.api.messages.soundcoprocessor;

import com.dralenix.utils.HexString;

public class TrainDoorbellMessage extends SoundCoprocessorMessage implements ITrainingStartedMessage {

	public static final int MESSAGE_ID = 11;

	private static final int REQUEST_PAYLOAD_LENGTH = 2;
	private static final int RESPONSE_PAYLOAD_LENGTH = 1;

	private int confidenceThreshold;
	private int timeout;
	private int status;

	public TrainDoorbellMessage(int confidenceThreshold, int timeout) {
		// 2<<5 | 11 = 75, announcing the two payload bytes.
		header = createHeader(REQUEST_PAYLOAD_LENGTH, MESSAGE_ID);
		this.confidenceThreshold = confidenceThreshold;
		this.timeout = timeout;
	}

	public TrainDoorbellMessage(int sourceId, int destinationId, int deviceId, int flags,
								int soundCoprocessorMessageId, int status, int confidenceThreshold, int timeout) {
		super(sourceId, destinationId, deviceId, flags, soundCoprocessorMessageId);
		header = createHeader(REQUEST_PAYLOAD_LENGTH, MESSAGE_ID);
		this.status = status;
		this.confidenceThreshold = confidenceThreshold;
		this.timeout = timeout;
	}

	@Override
	public byte[] getMessageData() {
		// Values above 255 wrap, so a confidence threshold of 256 is sent as 0.
		return new byte[]{header, (byte)confidenceThreshold, (byte)timeout};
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

	public void setConfidenceThreshold(int confidenceThreshold) {
		this.confidenceThreshold = confidenceThreshold;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Changes only the value read by getStatus and getString; the status is not part of the
	 * request bytes.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
}
