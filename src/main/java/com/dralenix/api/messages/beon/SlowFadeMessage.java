/*
 * Carries a device's slow-fade state and builds the three-byte request that sets it.
 * mainDataFilter returns an RxJava Func1 that is true for messages whose state equals the given
 * message's state, ignoring ids and headers.
 */
package com.dralenix.api.messages.beon;

import com.dralenix.utils.HexString;

import rx.functions.Func1;

public class SlowFadeMessage extends BeonMeshMessage {

    public static final int REQUEST_HDR = 2;
    public static final int REQUEST_ID = 4;
    public static final int RESPONSE_HDR = 2;
    public static final int RESPONSE_ID = 7;
    private int state;

    public SlowFadeMessage(int hdr, int msgId, int srcId, int dstId, int state) {
        super(hdr, msgId, srcId, dstId);
        this.state = state;
    }

    /**
     * Sets only the state and leaves the base fields at their defaults; neither constructor logs.
     */
    public SlowFadeMessage(int state) {
        this.state = state;
    }


    public static Func1<SlowFadeMessage, Boolean> mainDataFilter(SlowFadeMessage anotherMessage) {
        return (SlowFadeMessage message) -> equalsByMainData(message, anotherMessage);
    }

    public static byte[] setRequest(int slowFade){
        // slowFade is cast to a byte, so only its low eight bits are sent.
        return new byte[]{REQUEST_HDR, REQUEST_ID, (byte) slowFade};
    }

    private static boolean equalsByMainData(SlowFadeMessage message, SlowFadeMessage anotherMessage) {
        return message.getState() == anotherMessage.getState();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String getString() {
        return "deviceId: " + HexString.fromInteger(deviceId) + " state: " + state;
    }

}
