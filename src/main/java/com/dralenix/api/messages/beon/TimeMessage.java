/*
 * Wraps a BeonTime decoded from a device's time response and builds the get and set time request
 * frames. mainDataFilter returns an RxJava Func1 that matches messages whose time in seconds
 * equals the given message's, ignoring headers and ids.
 */
package com.dralenix.api.messages.beon;

import com.dralenix.models.beon.BeonTime;
import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

import java.nio.ByteBuffer;

import rx.functions.Func1;

public class TimeMessage extends BeonMeshMessage {
    private BeonTime beonTime;

    public static final int SET_REQUEST_HDR = 4;
    public static final int SET_REQUEST_ID = 13;
    public static final int GET_REQUEST_HDR = 1;
    public static final int GET_REQUEST_ID = 14;
    public static final int RESPONSE_HDR = 4;
    public static final int RESPONSE_ID = 15;

    public TimeMessage(int hdr, int msgId, int srcId, int dstId, BeonTime beonTime) {
        super(hdr, msgId, srcId, dstId);
        this.beonTime = beonTime;
        Logg.ble(getString());
    }

    public TimeMessage(BeonTime beonTime) {
        this.beonTime = beonTime;
    }

    public static byte[] setRequest(Integer time){
        try {
            // ByteBuffer writes the int big-endian, and only its three low bytes are sent. For
            // 0x00123456 the frame is 4, 13, 0x12, 0x34, 0x56, and any high byte is dropped. A
            // null time fails on unboxing and is rethrown as IllegalArgumentException.
            byte[] timeArray = ByteBuffer.allocate(4).putInt(time).array();
            return new byte[]{SET_REQUEST_HDR, SET_REQUEST_ID, timeArray[1], timeArray[2], timeArray[3]};
        } catch (Exception e){
            Logg.exception(e);
            throw new IllegalArgumentException("Time argument is incorrect");
        }
    }


    public static Func1<TimeMessage, Boolean> mainDataFilter(TimeMessage anotherMessage) {
        return (TimeMessage message) -> equalsByMainData(message, anotherMessage);
    }

    private static boolean equalsByMainData(TimeMessage message, TimeMessage anotherMessage) {
        return message.getBeonTime().getTimeInSeconds() == anotherMessage.getBeonTime().getTimeInSeconds();
    }

    /**
     * Header 1 counts the single id byte that follows it.
     */
    public static byte[] getRequest(){
        return new byte[]{GET_REQUEST_HDR, GET_REQUEST_ID};
    }

    /**
     * Dereferences beonTime, so the five-argument constructor, which logs this string, needs a
     * non-null time.
     */
    @Override
    public String getString() {
        return "deviceId: " + HexString.fromInteger(deviceId) +
                " time: " + beonTime.getDecodedTime();
    }

    public BeonTime getBeonTime() {
        return beonTime;
    }

    public void setBeonTime(BeonTime beonTime) {
        this.beonTime = beonTime;
    }

    @Override
    public int getDeviceId() {
        return deviceId;
    }
}
