package com.dralenix.helpers;

public class BitsConverter {

    /**
     * Index 0 holds the lowest bit, index 7 the highest.
     */
    public static boolean[] convertIntoBits(byte value) {
        boolean[] bits = new boolean[8];
        for (int i = 0; i < bits.length; i++) {
            bits[i] = ((value >> i) & 1) == 1;
        }
        return bits;
    }
}
