/*
 * Asks the coprocessor for its firmware and protocol version and holds the reply. The request is
 * the header byte alone. The reply constructor takes the five decoded numbers, which
 * getProtocolVersion and getVersion join into dotted strings for getString.
 */
package com.dralenix.api.messages.soundcoprocessor;

import com.dralenix.utils.HexString;

public class VersionCoprocessorMessage extends SoundCoprocessorMessage {

	public static final int MESSAGE_ID = 1;

	private static final int REQUEST_PAYLOAD_LENGTH = 0;
	@SuppressWarnings("WeakerAccess")
	public static final int RESPONSE_PAYLOAD_LENGTH = 5;
	private int firmwareBuildNumber;
	private int protocolMajor;
	private int protocolMinor;
	private int majorVersion;
	private int minorVersion;

	@SuppressWarnings("unused")
	public VersionCoprocessorMessage() {
		// 0<<5 | 1 = 1, so the request is the single byte 1.
		header = createHeader(REQUEST_PAYLOAD_LENGTH, MESSAGE_ID);
	}

	public VersionCoprocessorMessage(int sourceId, int destinationId, int deviceId, int flags, int soundCoprocessorMessageId,
									int firmwareBuildNumber, int protocolMajor, int protocolMinor, int majorVersion, int minorVersion) {
		super(sourceId, destinationId, deviceId, flags, soundCoprocessorMessageId);
		this.firmwareBuildNumber = firmwareBuildNumber;
		this.protocolMajor = protocolMajor;
		this.protocolMinor = protocolMinor;
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
	}

	@Override
	public byte[] getMessageData() {
		return new byte[]{header};
	}

	@Override
	public String getString() {
		return "deviceId: " + HexString.fromInteger(deviceId) + " protocol: " + getProtocolVersion()
				+ " fwVersion: " + getVersion();
	}

	public String getProtocolVersion() {
		return protocolMajor + "." + protocolMinor;
	}

	public String getVersion() {
		// The build number comes last: major 2, minor 5 and build 31 give 2.5.31.
		return majorVersion + "." + minorVersion + "." + firmwareBuildNumber;
	}
}
