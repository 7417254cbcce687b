/*
 * Shared by the alarm and doorbell training requests, exposing the device they concern.
 */
package com.dralenix.api.messages.soundcoprocessor;

public interface ITrainingStartedMessage {

	int getDeviceId();
}
