package com.calterex.internal.mesh_le;

/**
 * The byte helpers under the names the model APIs use.
 */
public final class ByteCodec extends ByteUtils {

    public static void encodeInto(long value, byte[] data, int offset, int size, boolean littleEndian) {
        writeValue(value, data, offset, size, littleEndian);
    }

    public static int readValue(byte[] data, int offset, int size, boolean littleEndian) {
        return readInt(data, offset, size, littleEndian);
    }
}
