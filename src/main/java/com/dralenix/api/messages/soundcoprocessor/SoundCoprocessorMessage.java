/*
 * Base for messages exchanged with the sound coprocessor over the Beon mesh. A request subclass
 * packs its payload length and message id into one header byte with createHeader, and puts that
 * byte first in getMessageData. A reply subclass is built from received fields, including
 * soundCoprocessorMessageId. filter returns an RxJava predicate that picks matching replies out of
 * a CsrMeshMessage stream by that id and by device.
 */
package com.dralenix.api.messages.soundcoprocessor;

import com.dralenix.api.messages.beon.BeonMeshMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

import rx.functions.Func1;

public class SoundCoprocessorMessage extends BeonMeshMessage {

	private static final String TAG = "SoundCoprocessorMessage";
	/**
	 * Stays 0 until a subclass assigns the result of createHeader.
	 */
	protected byte header = 0;
	private byte[] data;

	protected int soundCoprocessorMessageId;

	public SoundCoprocessorMessage() {

	}

	public SoundCoprocessorMessage(int sourceId, int destinationId, int deviceId,
								   int flags, int soundCoprocessorMessageId) {
		super(sourceId, destinationId, deviceId, flags);
		this.soundCoprocessorMessageId = soundCoprocessorMessageId;
	}

	// Upper 3 bits carry the payload length, lower 5 bits the message id
	protected static byte createHeader(int dataSize, int messageId) {
		// Nothing is masked, so message ids must stay below 32 and sizes below 8, or the two
		// fields overlap. For size 2 and id 19: 64 | 19 = 83.
		return (byte) ( (dataSize << 5) | messageId );
	}

	public byte[] getMessageData() {
		return new byte[]{};
	}

	public byte getHeader() {
		return header;
	}

	public int getDataSize() {
		// The 0xFF mask undoes sign extension. A header of (byte)134 is -122, and without the mask
		// the shift would give -4 instead of 4.
		return (header & 0xFF) >> 5;
	}

	@Override
	public String getString() {
		return "deviceId: " + HexString.fromInteger(deviceId) + " data: " + HexString.fromBytes(data);
	}

	public static Func1<CsrMeshMessage, Boolean> filter(int deviceId, int msgId) {

		return new Func1<CsrMeshMessage, Boolean>() {
			@Override
			public Boolean call(CsrMeshMessage msgIn) {
				Logg.d(TAG, "call");
				// The type check runs before the cast, so other mesh messages are rejected instead
				// of throwing ClassCastException.
				if (!(msgIn instanceof SoundCoprocessorMessage)) {
					return false;
				}

				SoundCoprocessorMessage msg = (SoundCoprocessorMessage) msgIn;

				Logg.d(TAG, "getSoundCoprocessorMessageId: " + msg.getSoundCoprocessorMessageId());

				// The && short-circuits, so the device check runs only when the id matches.
				return msg.getSoundCoprocessorMessageId() == msgId && filterDeviceId(deviceId, msgIn);
			}
		};
	}

	public int getSoundCoprocessorMessageId() {
		return soundCoprocessorMessageId;
	}
}
