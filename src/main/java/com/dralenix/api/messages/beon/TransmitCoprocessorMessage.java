/*
 * Wraps a SoundCoprocessorMessage carried inside a mesh message and builds the request that
 * forwards a coprocessor message through a device. The request frame is a header byte, id 39, then
 * the coprocessor's message data copied byte for byte from index 2.
 */
package com.dralenix.api.messages.beon;

import com.dralenix.api.messages.soundcoprocessor.SoundCoprocessorMessage;
import com.dralenix.utils.Logg;

public class TransmitCoprocessorMessage extends BeonMeshMessage {

    public static final int REQUEST_ID = 39;
    public static final int RESPONSE_ID = 40;
    public static final int COPROCESSOR_START_INDEX = 2;

    private SoundCoprocessorMessage coprocessor;
    private int responseHdr;

    public TransmitCoprocessorMessage(int hdr, int msgId, int srcId, int dstId, SoundCoprocessorMessage coprocessor) {
        super(hdr, msgId, srcId, dstId);
        this.coprocessor = coprocessor;
    }

    public static byte[] makeRequest(SoundCoprocessorMessage coprocessor){
        try {
            // The header is the coprocessor's reported data size plus 2; a data size of 5 gives 7.
            int hdr = coprocessor.getDataSize() + COPROCESSOR_START_INDEX;

            int hdrId = REQUEST_ID;
            int index = COPROCESSOR_START_INDEX;
            byte[] coprocessorData = coprocessor.getMessageData();
            // The frame length follows the actual message data length, not getDataSize.
            byte[] requestMessage = new byte[coprocessorData.length + index];
            requestMessage[0] = (byte) hdr;
            requestMessage[1] = (byte) hdrId;
            // Each byte widens to int and is cast back, so its value is unchanged.
            for (int b : coprocessorData)
                requestMessage[index++] = (byte)b;
            return requestMessage;
        } catch (Exception e){
            Logg.exception(e);
            throw new IllegalArgumentException("Argument is incorrect");
        }

    }

    /**
     * Falls back to a fixed text when no coprocessor message is set.
     */
    @Override
    public String getString() {
        return coprocessor != null ? coprocessor.getString()
                : "can't parse coprocessor";

    }

    public SoundCoprocessorMessage getCoprocessor() {
        return coprocessor;
    }

    public void setCoprocessor(SoundCoprocessorMessage coprocessor) {
        this.coprocessor = coprocessor;
    }

    @Override
    public int getDeviceId() {
        return deviceId;
    }

    @Override
    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }
}
