/*
 * Shared view of alarm and doorbell training results: device, status and the confidence reached.
 */
package com.dralenix.api.messages.soundcoprocessor;

public interface ITrainingCompleteMessage {
	int getDeviceId();
	int getStatus();
	int getTrainingConfidence();
}
