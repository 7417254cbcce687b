/*
 * Wraps error text in a CsrMeshMessage so it can be read through IErrorMessage. Unlike the Beon
 * variant, it takes no flags and every constructor sets the text.
 */
package com.dralenix.api.messages.errors;

import com.dralenix.api.messages.csr.CsrMeshMessage;

public class CsrErrorMessage extends CsrMeshMessage implements IErrorMessage {

	protected String errorMessage;

	public CsrErrorMessage(int sourceId, int destinationId, Integer deviceId, String errorMessage) {
		super(sourceId, destinationId, deviceId);
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
