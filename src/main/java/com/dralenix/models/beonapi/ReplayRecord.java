/*
 * Base for two-byte replay records, where the upper nibble of the first byte names the record
 * kind.
 */
package com.dralenix.models.beonapi;

public class ReplayRecord {
    protected byte[] data;

    public ReplayRecord() {
        data = new byte[2];
    }

    public ReplayRecord(byte[] data) {
        // The array is kept as given, not copied.
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public enum RecordType {
        HeaderRecord,
        EventRecord,
        NullRecord,
        Unknown
    }

    public static RecordType getRecordType(byte data) {
        RecordType result = RecordType.Unknown;

        switch (data & 0xf0) {
            case (byte) 0x00:
                result = RecordType.NullRecord;
                break;
            case (byte) 0x10:
                result = RecordType.HeaderRecord;
                break;
            // data & 0xf0 is a non-negative int, so these cases are plain ints; (byte) 0x90 would
            // be negative and would never match.
            case 0x90:
                result = RecordType.EventRecord;
                break;
            case 0x80:
                result = RecordType.EventRecord;
                break;
        }

        return result;
    }

}
