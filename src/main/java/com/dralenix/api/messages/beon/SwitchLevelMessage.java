/*
 * Carries a device's switch level state from a response and builds the three-byte set request and
 * the two-byte get request.
 */
package com.dralenix.api.messages.beon;

import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

public class SwitchLevelMessage extends BeonMeshMessage {
    public static final int SET_REQUEST_HDR = 2;
    public static final int SET_REQUEST_ID = 53;
    public static final int GET_REQUEST_HDR = 1;
    public static final int GET_REQUEST_ID = 54;
    public static final int RESPONSE_HDR = 2;
    public static final int RESPONSE_ID = 55;
    private int state;

    public SwitchLevelMessage(int hdr, int msgId, int srcId, int dstId, int state) {
        super(hdr, msgId, srcId, dstId);
        this.state = state;
        Logg.ble(getString());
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

    /**
     * Header 2 counts the id and state bytes that follow. State keeps its low eight bits, so 256
     * is sent as 0.
     */
    public static byte[] makeSetRequest(int state){
        return new byte[]{SET_REQUEST_HDR, SET_REQUEST_ID, (byte) state};
    }

    /**
     * Header 1 counts the single id byte that follows it.
     */
    public static byte[] makeGetRequest(){
        return new byte[]{GET_REQUEST_HDR, GET_REQUEST_ID};
    }

}
