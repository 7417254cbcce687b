/*
 * Error text carried as a SoundCoprocessorMessage, so SoundCoprocessorMessage.filter passes it
 * whenever its soundCoprocessorMessageId matches. A subscriber waiting for a specific reply type
 * may receive this instead, and can detect it through IErrorMessage.
 */
package com.dralenix.api.messages.errors;

import com.dralenix.api.messages.soundcoprocessor.SoundCoprocessorMessage;

public class SoundCoprocessorErrorMessage extends SoundCoprocessorMessage implements IErrorMessage {

	protected String errorMessage;

	public SoundCoprocessorErrorMessage(int sourceId, int destinationId, int deviceId, int flags, int soundCoprocessorMessageId, String errorMessage) {
		super(sourceId, destinationId, deviceId, flags, soundCoprocessorMessageId);
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
