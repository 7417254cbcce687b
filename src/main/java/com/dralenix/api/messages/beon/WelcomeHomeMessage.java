/*
 * Models a mesh message that carries an on-time value. makeRequest builds the three-byte outgoing
 * frame, and mainDataFilter gives an Rx predicate that matches a received message to an original
 * one.
 */
package com.dralenix.api.messages.beon;

import com.dralenix.utils.HexString;

import rx.functions.Func1;

public class WelcomeHomeMessage extends BeonMeshMessage {

    public static final int REQUEST_HDR = 0x02;
    public static final int REQUEST_ID = 0x33;
    public static final int RESPONSE_HDR = 0x02;
    public static final int RESPONSE_ID = 0x34;
    private int onTime;

    public WelcomeHomeMessage(int deviceId, int requestId, int csrMessageId, int notificationTtl, int onTime) {
        super(deviceId, requestId, csrMessageId, notificationTtl);
        this.onTime = onTime;
    }

    public WelcomeHomeMessage(int onTime) {
        this.onTime = onTime;
    }

    /**
     * The predicate captures message and compares only on-time, so differing device, request or
     * message ids still match.
     */
    public static Func1<WelcomeHomeMessage, Boolean> mainDataFilter(WelcomeHomeMessage message) {
        return received -> equalsByMainData(received, message);
    }

    private static boolean equalsByMainData(WelcomeHomeMessage received, WelcomeHomeMessage original) {
        return received.getOnTime() == original.getOnTime();
    }

    /**
     * The frame is header, id, then onTime cast to a byte, so only the low eight bits are sent;
     * for example 300 goes out as 44.
     */
    public static byte[] makeRequest(int onTime) {
        return new byte[]{
                (byte) REQUEST_HDR,
                (byte) REQUEST_ID,
                (byte) onTime,
        };
    }

    public int getOnTime() {
        return onTime;
    }

    public void setOnTime(int onTime) {
        this.onTime = onTime;
    }

    @Override
    public String getString() {
        return "deviceId: " + HexString.fromInteger(deviceId) + " timeout: " + onTime;
    }

}
