/*
 * Unchecked exception with a fixed message, so it can be thrown without a throws clause.
 */
package com.dralenix.api.messages.errors;

public class BridgeDisconnectedError extends RuntimeException {
	public BridgeDisconnectedError() {
		super("Bridge is disconnected");
	}
}
