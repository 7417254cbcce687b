/*
 * Lets callers read the device and the result status from either sound settings reply, alarm or
 * doorbell, in the same way.
 */
package com.dralenix.api.messages.soundcoprocessor;

public interface ISetSoundInformationMessage {
	int getDeviceId();
	int getStatus();
}
