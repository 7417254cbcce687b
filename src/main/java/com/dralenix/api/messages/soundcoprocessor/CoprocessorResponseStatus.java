/*
 * Maps coprocessor status codes to readable text for the messages' getString methods.
 */
package com.dralenix.api.messages.soundcoprocessor;

public class CoprocessorResponseStatus {

	public final static int SUCCESS = 0;
	public final static int MESSAGE_ID_NOT_IMPLEMENTED = 6;
	public final static int TRAINING_TIMEOUT = 0x10;

	/**
	 * SUCCESS has no case, so status 0 also yields Unknown error; callers test for SUCCESS first.
	 * For example, 0x10 gives Training timeout and 7 gives Unknown error.
	 */
	public static String getErrorMessage(int status) {
		String errorString = "Unknown error";
		switch (status) {
			case MESSAGE_ID_NOT_IMPLEMENTED:
				errorString = "Message ID not implemented";
				break;
			case TRAINING_TIMEOUT:
				errorString = "Training timeout";
				break;
		}

		return errorString;
	}
}
