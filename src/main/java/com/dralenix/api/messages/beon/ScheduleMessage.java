/*
 * Represents one day's lighting bitmap read from a device and builds the get and set schedule
 * request frames. The six-argument constructor is meant for decoded responses and logs itself. The
 * two-argument constructor leaves the ids at zero and the bitmap unset until
 * setDailyLightingBitmap is called.
 */
package com.dralenix.api.messages.beon;

import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

import java.util.ArrayList;
import java.util.List;

import org.spongycastle.util.encoders.Hex;

public class ScheduleMessage extends BeonMeshMessage {

    public static final int GET_REQUEST_HDR = 2;
    public static final int GET_REQUEST_ID = 19;
    public static final int SET_REQUEST_HDR = 9;
    public static final int SET_REQUEST_ID = 21;
    public static final int RESPONSE_HDR = 9;
    public static final int RESPONSE_ID = 20;

    private int day;
    private byte[] dailyLightingBitmap;

    public ScheduleMessage(int hdr, int msgId, int srcId, int dstId, int day, byte[] dailyLightingBitmap) {
        super(hdr, msgId, srcId, dstId);
        this.day = day;
        this.dailyLightingBitmap = dailyLightingBitmap;
        Logg.ble(getString());
    }

    public ScheduleMessage(int hdr, int day) {
        super(hdr, 0,0,0);
        this.day = day;
    }


    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public byte[] getDailyLightingBitmap() {
        return dailyLightingBitmap;
    }

    public void setDailyLightingBitmap(byte[] dailyLightingBitmap) {
        this.dailyLightingBitmap = dailyLightingBitmap;
    }

    @Override
    public int getDeviceId() {
        return deviceId;
    }

    @Override
    public String getString() {
        return "deviceId: "+ HexString.fromInteger(deviceId) +" day: " + day + " bitmap: " + HexString.fromBytes(dailyLightingBitmap);
    }

    public static byte[] makeGetRequest(int day){
        // Header 2 counts the id byte and the day byte that follow it; day keeps only its low
        // eight bits.
        return new byte[] {GET_REQUEST_HDR, GET_REQUEST_ID, (byte)day};
    }

    /**
     * The frame is the header, the id, the day, a zero byte, then every bitmap byte in order. No
     * length limit is applied, so six bitmap bytes give a ten-byte frame. A null bitmap fails in
     * the loop and is logged, then reported as IllegalArgumentException.
     */
    public static byte[] makeSetRequest(int day, byte[] bitmap){
        List<Byte> byteList = new ArrayList<>();
        try {
            byteList.add((byte) SET_REQUEST_HDR);
            byteList.add((byte) SET_REQUEST_ID);
            byteList.add((byte) day);
            byteList.add((byte) 0);
            for (byte i : bitmap)
                byteList.add(i);
        } catch (Exception e){
            Logg.exception(e);
            throw new IllegalArgumentException("Arguments is incorrect");
        }
        byte[] returnedArray = new byte[byteList.size()];
        int i = 0;
        for (byte b : byteList)
            returnedArray[i++] = b;
        return returnedArray;
    }

    /**
     * Builds a frame with no day byte: the decoded hex bitmap follows the header and id directly.
     * A bitmap longer than eight bytes is rejected. That rejection is caught by the same handler
     * as a decode failure, so both are logged and rethrown with one message.
     */
    public static byte[] makeSetRequest(String bitmap){
        try {
            byte [] bitmapByteArray = Hex.decode(bitmap);

            byte [] finalArr = new byte[bitmapByteArray.length + 2];
            finalArr[0] = (byte) SET_REQUEST_HDR;
            finalArr[1] = (byte) SET_REQUEST_ID;

            int i = 2;
            for (byte b : bitmapByteArray)
                finalArr[i++] = b;

            if (finalArr.length > 10)
                throw new IllegalArgumentException("Argument is incorrect");

            return finalArr;
        } catch (Exception e){
            Logg.exception(e);
            throw new IllegalArgumentException("Arguments is incorrect");
        }
    }

}
