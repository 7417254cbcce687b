/*
 * Holds a doorbell light delay and sequence timeout, builds the get and set request payloads, and
 * filters replies by comparing both values. Get requests use header 0x01 and id 0x18, and set
 * requests use header 0x03 and id 0x08. Replies are identified by header 3 and id 23.
 */
package com.dralenix.api.messages.beon;

import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

/**
 * Message to choose a light delay and sequence timeout.
 */
public class DoorbellSequenceMessage extends BeonMeshMessage {
    public static final int RESPONSE_HDR = 3;
    public static final int RESPONSE_ID = 23;
    public static final int GET_REQUEST_HDR = 0x01;
    public static final int GET_REQUEST_ID = 0x18;

    public static final int SET_REQUEST_HDR = 0x03;
    public static final int SET_REQUEST_ID = 0x08;

    private int delay;

    private int timeout;

    public DoorbellSequenceMessage(int deviceId, int shortGroupAddress, int longGroupAddress, int beonMessage, int doorbellDelay, int doorbellTimeout) {
        super(deviceId, shortGroupAddress, longGroupAddress, beonMessage);

        delay = doorbellDelay;
        timeout = doorbellTimeout;
    }

    /**
     * Sets only the values with default addressing, which is enough to act as the reference for
     * mainDataFilter.
     */
    public DoorbellSequenceMessage(int delay, int timeout) {
        this.delay = delay;
        this.timeout = timeout;
    }

    public static byte[] getRequest() {
        return new byte[]{GET_REQUEST_HDR, GET_REQUEST_ID};
    }

    public static byte[] setRequest(int timeout, int delay) {
        try {
            // The payload order is delay then timeout, the reverse of the parameter order, so
            // setRequest(10, 3) gives {3, 8, 3, 10}. Each value keeps only its low byte.
            return new byte[]{SET_REQUEST_HDR, SET_REQUEST_ID, (byte) delay, (byte) timeout};
        } catch (Exception e) {
            Logg.exception(e);
            throw new IllegalArgumentException("Arguments is incorrect");
        }
    }

    /**
     * A reply matches only when both delay and timeout equal startMsg's; device and message ids
     * are not compared.
     */
    public static rx.functions.Func1<DoorbellSequenceMessage, Boolean> mainDataFilter(final DoorbellSequenceMessage startMsg) {
        return new rx.functions.Func1<DoorbellSequenceMessage, Boolean>() {
            @Override
            public Boolean call(DoorbellSequenceMessage doorbellSequenceMessage) {
                return equalsByMainData(doorbellSequenceMessage, startMsg);
            }
        };
    }

    private static boolean equalsByMainData(DoorbellSequenceMessage msg1, DoorbellSequenceMessage msg2) {
        return msg1.delay == msg2.delay &&
                msg1.timeout == msg2.timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    @Override
    public String getString() {
        return "deviceId: " +
                HexString.fromInteger(deviceId) +
                " delay: " + delay +
                " timeout: " + timeout;
    }
}
