/*
 * Carries a device's away-mode state, builds the three-byte set request, and offers a stream
 * filter that matches replies by state alone.
 */
package com.dralenix.api.messages.beon;

import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

/**
 * Mesh message for get/set away mode
 */
public class AwayModeMessage extends BeonMeshMessage {
    public static final int REQUEST_HDR = 2;
    public static final int REQUEST_ID = 10;

    public static final int RESPONSE_HDR = 2;
    public static final int RESPONSE_ID = 22;

    private int state;

    public AwayModeMessage(int deviceId, int shortGroupAddress, int longGroupAddress, int beonMessage, int awayModeFeatureState) {
        super(deviceId, shortGroupAddress, longGroupAddress, beonMessage);

        state = awayModeFeatureState;
        Logg.ble(getString());
    }

    /**
     * Leaves the addressing fields at their defaults. Because equalsByMainData compares only
     * state, such a message can serve as a filter reference.
     */
    public AwayModeMessage(int state) {
        this.state = state;
    }

    /**
     * The returned predicate passes a reply only when its state equals startMsg's state.
     */
    public static rx.functions.Func1<AwayModeMessage, Boolean> mainDataFilter(final AwayModeMessage startMsg) {
        return new rx.functions.Func1<AwayModeMessage, Boolean>() {
            @Override
            public Boolean call(AwayModeMessage msg) {
                return equalsByMainData(msg, startMsg);
            }
        };
    }

    private static boolean equalsByMainData(AwayModeMessage msg1, AwayModeMessage msg2) {
        return msg1.getState() == msg2.getState();
    }

    public static byte[] makeSetRequest(int state) {
        // The state is truncated to its low byte, so state 1 gives {2, 10, 1} and 257 also gives a
        // final byte of 1.
        return new byte[]{REQUEST_HDR, REQUEST_ID, (byte) state};
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String getString() {
        return "deviceId: " +
                HexString.fromInteger(deviceId) +
                " awayMode: " + state;
    }
}
