package com.dralenix.models.beonapi;

public class HeaderRecord extends ReplayRecord {
    public static final int MIN_SCORE = 180;
    public static final int MAX_SCORE = 2047;

    /**
     * Fills the two-byte array allocated by the ReplayRecord no-argument constructor.
     */
    public HeaderRecord(byte first, byte second) {
        data[0] = first;
        data[1] = second;
    }

    /*
     Byte 0: upper nibble 0x1 marks a header record, bit 0x08 holds the status,
     low 3 bits are the high bits of the score.
     Byte 1: low 8 bits of the score.
    */

    public HeaderRecord(boolean play, int score) {
        data = new byte[2];
        // Sets the 0x1 header nibble before the status and score bits are added.
        data[0] = 0x10;
        data[1] = 0;
        setStatus(play);
        setScore(score);
    }

    public boolean getStatus() {
        return (data[0] & 0x08) != 0;
    }

    public void setStatus(boolean status) {
        if (status == true) data[0] |= 0x08;
        else data[0] &= ~0x08;
    }

    public int getScore() {
        int result = 0;

        result |= (data[1] & 0xff);
        result |= ((data[0] & 0x07) << 8);

        return result;
    }

    /**
     * The score takes 11 bits, with 2047 the largest. Example: 300 becomes low bits 0x1 in byte 0
     * and 0x2C in byte 1. Values are not clamped to MIN_SCORE or MAX_SCORE.
     */
    public void setScore(int score) {
        data[0] &= ~0x07;
        data[1] &= 0;
        data[0] |= ((score >> 8) & 0x07);
        data[1] |= (score & 0xff);
    }
}
