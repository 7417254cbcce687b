/*
 * Carries the raw records payload of a device response and builds the get and set records request
 * frames. Two responses are equal when their base fields match and their record bytes match after
 * trailing null or unknown record pairs are cut off. Such trailing pairs therefore do not make
 * otherwise equal payloads differ. Set frames are always ten bytes long.
 */
package com.dralenix.api.messages.beon;

import com.dralenix.models.beonapi.ReplayRecord;
import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

import java.util.Arrays;

import org.spongycastle.util.encoders.Hex;

public class RecordsMessage extends BeonMeshMessage {

    public static final int GET_REQUEST_HDR = 3;
    public static final int GET_REQUEST_ID = 17;
    public static final int SET_REQUEST_HDR = 9;
    public static final int SET_REQUEST_ID = 29;
    public static final int RESPONSE_HDR = 9;
    public static final int RESPONSE_ID = 18;
    private final byte[] recordsByteArray;

    public RecordsMessage(int hdr, int msgId, int srcId, int dstId, byte[] recordsByteArray) {
        super(hdr, msgId, srcId, dstId);
        this.recordsByteArray = recordsByteArray;
        Logg.ble(getString());
    }

    @Override
    public String getString() {
        return "deviceId: " + HexString.fromInteger(deviceId) + " records: " + HexString.fromBytes(recordsByteArray);
    }

    public boolean equalsTo(RecordsMessage anotherResponse) {
        return super.equalsTo(anotherResponse)
                &&
                recordsAreEquals(this.recordsByteArray, anotherResponse.getRecordsByteArray());
    }

    private boolean recordsAreEquals(byte[] first, byte[] second){
        return Arrays.equals(removeGarbageFromRecords(first), removeGarbageFromRecords(second));
    }

    /**
     * Walks back from the end of the array in two-byte pairs, type byte first and record byte
     * second. Each trailing pair whose type is NullRecord or Unknown is dropped, and the first
     * pair of any other type stops the scan. For six bytes ending in a null pair, i goes 5 then 4,
     * and the first four bytes remain.
     */
    private byte[] removeGarbageFromRecords(byte[] arr){
        byte[] newArr = arr;
        for (int i = arr.length-1; i > 0; i = i - 1){
            byte record = arr[i--];
            byte recordType = arr[i];
            if (ReplayRecord.getRecordType(recordType).equals(ReplayRecord.RecordType.NullRecord)
                    || ReplayRecord.getRecordType(recordType).equals(ReplayRecord.RecordType.Unknown)){
                newArr = Arrays.copyOfRange(arr, 0, i);
            }
            else {
                break;
            }
        }
        return newArr;
    }

    public byte[] getRecordsByteArray() {
        return recordsByteArray;
    }

    /**
     * Returns true only when the high four bits of the second-to-last byte are zero. A null
     * payload or one shorter than two bytes throws inside the try, is logged, and also yields
     * true.
     */
    public boolean isLastInDay(){
        try {
            byte dayEventsCounter = recordsByteArray[recordsByteArray.length - 2];
            byte firstRecord = recordsByteArray[recordsByteArray.length - 1];
            if ((dayEventsCounter & 240) != 0)
                return false;
            return true;
        } catch (Exception e){
            Logg.e(e.getMessage());
        }
        return true;
    }

    public static byte[] makeSetRequest(byte[] records){
        try {
            // Only 2, 4, 6 or 8 record bytes pass this check, so they fill at most indices 2 to 9.
            if (records == null || records.length == 0 || records.length >= 9 || records.length % 2 != 0)
                throw new IllegalArgumentException("Argument is incorrect");

            byte[] request = new byte[10];
            request[0] = SET_REQUEST_HDR;
            request[1] = SET_REQUEST_ID;

            int index = 2;

            for (byte i : records)
                request[index++] = i;

            // Zero-fills the rest of the frame; four record bytes leave indices 6 to 9 at 0.
            for (int i = index; i <= 9; i++)
                request[i] = 0;

            return request;
        } catch (Exception e){
            Logg.exception(e);
            throw new IllegalArgumentException("Argument is incorrect");
        }
    }

    public static byte[] makeSetRequest(String records){
        byte[] recordsByteArray;
        try {
            // Hex text is decoded to bytes first; the byte-array rules above then apply unchanged.
            recordsByteArray = Hex.decode(records);
        } catch (Exception e){
            throw new IllegalArgumentException("Argument is incorrect");
        }
        return makeSetRequest(recordsByteArray);
    }

    public static byte[] makeGetRequest(int firstRecordIndex, int lastRecordIndex){
        // Both indices keep only their low eight bits.
        return new byte[] {GET_REQUEST_HDR, GET_REQUEST_ID, (byte) firstRecordIndex,(byte)lastRecordIndex};
    }

}
