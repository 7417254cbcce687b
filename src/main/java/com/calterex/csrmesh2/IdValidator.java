/*
 * Static argument checks that throw IllegalArgumentException when a device id or UUID hash is out
 * of range.
 */
package com.calterex.csrmesh2;

public class IdValidator {

	public static void checkDeviceId(int deviceId) {
		if (deviceId < 0 || deviceId > 0xFFFF) {
			throw new IllegalArgumentException(String.format(
					"Device id out of range. Must be between 0x%04x and 0x%04x.", 0x0, 0xFFFF));
		}
	}

	static void checkUuidHash(int uuidHash) {
		// Masks bit 31, so any negative int fails.
		if ((0x80000000 & uuidHash) != 0) {
			throw new IllegalArgumentException(
					"Invalid UUID hash - should only be 31-bits.");
		}
	}

}
