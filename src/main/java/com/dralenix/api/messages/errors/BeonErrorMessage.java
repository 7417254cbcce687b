/*
 * Carries an error as a Beon mesh message: the routing fields and flags go to BeonMeshMessage, and
 * the error text is kept here for callers that read it through IErrorMessage.
 */
package com.dralenix.api.messages.errors;

import com.dralenix.api.messages.beon.BeonMeshMessage;

public class BeonErrorMessage extends BeonMeshMessage implements IErrorMessage {

	protected String errorMessage;

	/**
	 * Leaves errorMessage null, so getErrorMessage returns null for instances built with this
	 * constructor.
	 */
	public BeonErrorMessage(int sourceId, int destinationId, Integer deviceId, int flags) {
		super(sourceId, destinationId, deviceId, flags);
	}

	public BeonErrorMessage(int sourceId, int destinationId, Integer deviceId, int flags, String errorMessage) {
		super(sourceId, destinationId, deviceId, flags);
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
