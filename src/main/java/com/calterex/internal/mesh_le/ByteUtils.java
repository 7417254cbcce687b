package com.calterex.internal.mesh_le;

/**
 * Reads and writes multi-byte values in byte arrays. The boolean picks the byte order: true for
 * little-endian (lowest byte first), false for big-endian.
 */
public class ByteUtils {

    public static long readLong(byte[] data, int offset, int size, boolean littleEndian) {
        long value = 0;
        for (int i = 0; i < size; i++) {
            value = (value << 8) | (data[littleEndian ? offset + size - 1 - i : offset + i] & 0xFF);
        }
        return value;
    }

    public static int readInt(byte[] data, int offset, int size, boolean littleEndian) {
        return (int) readLong(data, offset, size, littleEndian);
    }

    public static short readShort(byte[] data, int offset, int size, boolean littleEndian) {
        return (short) readLong(data, offset, size, littleEndian);
    }

    /**
     * Writes the low size bytes of value from offset.
     */
    public static void writeValue(long value, byte[] data, int offset, int size, boolean littleEndian) {
        for (int i = 0; i < size; i++) {
            data[littleEndian ? offset + i : offset + size - 1 - i] = (byte) (value >>> (8 * i));
        }
    }

    public static void reverse(byte[] data) {
        for (int i = 0, j = data.length - 1; i < j; i++, j--) {
            byte temp = data[i];
            data[i] = data[j];
            data[j] = temp;
        }
    }

    /**
     * Copies count bytes, in reverse order when reversed is set.
     */
    public static void copyBytes(byte[] src, int srcOffset, byte[] dst, int dstOffset, int count, boolean reversed) {
        for (int i = 0; i < count; i++) {
            dst[dstOffset + i] = src[reversed ? srcOffset + count - 1 - i : srcOffset + i];
        }
    }
}
