/*
 * Unboxes a Byte array into a new byte array; null returns null and an empty array returns one
 * shared empty array.
 */
package com.dralenix.utils;

public class ArrayUtils {

    private static final byte[] EMPTY_BYTE_ARRAY = {};

    public static byte[] toPrimitive(Byte[] bytes) {
        byte[] result = null;
        if (bytes == null){
            result = null;
        } else if (bytes.length == 0){
            result = EMPTY_BYTE_ARRAY;
        } else {
            result = new byte[bytes.length];
            for(int i = 0; i < bytes.length; i++){
                // Auto-unboxing throws NullPointerException when an element is null.
                result[i] = bytes[i];
            }
        }

        return result;
    }
}
