/*
 * Formats ints, single bytes and byte arrays as hex text; bytes use the uppercase digit table,
 * ints use Integer.toString.
 */
package com.dralenix.utils;

/**
 * Used for HEX presentation
 */
public class HexString {

	final protected static char[] hexArray = "0123456789ABCDEF".toCharArray();

	public static String fromInteger(int input) {
		// Lowercase and signed: 255 gives "0xff", -1 gives "0x-1".
		return "0x" + Integer.toString(input, 16);
	}

	public static String fromBytes(byte byteInput) {
		// Masking makes the byte unsigned, so (byte) -1 gives "0xFF".
		int input = byteInput & 0xFF;
		char[] hexChars = new char[4];

		hexChars[0] = '0';
		hexChars[1] = 'x';
		hexChars[2] = hexArray[input >>> 4];
		hexChars[3] = hexArray[input & 0x0F];

		return new String(hexChars);
	}

	public static String fromBytes(byte[] bytes) {
		// Null gives "<null>" and an empty array "<>"; byte i fills slots 2i+1 and 2i+2 after the
		// opening bracket.
		String resultHex = "<null>";

		if (bytes != null) {
			char[] hexChars = new char[bytes.length * 2 + 2];

			// Example: <00010203>
			hexChars[0] = '<';
			hexChars[bytes.length * 2 + 1] = '>';

			for (int i = 0; i < bytes.length; i++) {
				int currentValue = bytes[i] & 0xFF;
				hexChars[i * 2 + 1] = hexArray[currentValue >>> 4];
				hexChars[i * 2 + 2] = hexArray[currentValue & 0x0F];
			}
			resultHex = new String(hexChars);
		}

		return resultHex;
	}
}
