/*
 * Common view of the Beon, CSR and sound coprocessor error messages, so callers can read the text
 * without knowing which message family they hold.
 */
package com.dralenix.api.messages.errors;

public interface IErrorMessage {
	String getErrorMessage();
}
