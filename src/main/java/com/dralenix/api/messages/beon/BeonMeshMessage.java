package com.dralenix.api.messages.beon;

import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.utils.Logg;

/**
 * Mesh message for work with Dralenix device
 */
public class BeonMeshMessage extends CsrMeshMessage {
    private static final String TAG = BeonMeshMessage.class.getSimpleName();

    protected int beonMessageId;

    public BeonMeshMessage() {
    }

    public BeonMeshMessage(int deviceId, int shortGroupAddress, int longGroupAddress, int beonMessage) {
        super(deviceId, shortGroupAddress, longGroupAddress);

        beonMessageId = beonMessage;
    }

    /**
     * Filter for mesh message
     *
     * @param deviceId      Beon device id
     * @param beonMessageId message id
     * @return filter
     */
    public static rx.functions.Func1<CsrMeshMessage, Boolean> filter(final int deviceId, final int beonMessageId) {
        return new rx.functions.Func1<CsrMeshMessage, Boolean>() {
            @Override
            public Boolean call(CsrMeshMessage csrMeshMessage) {
                if (!(csrMeshMessage instanceof BeonMeshMessage)) {
                    return false;
                }

                BeonMeshMessage beonMsg = (BeonMeshMessage) csrMeshMessage;
                Logg.d(TAG, "getBeonMessageId: " + beonMsg.getBeonMessageId());
                return beonMsg.getBeonMessageId() == beonMessageId && filterDeviceId(deviceId, csrMeshMessage);
            }
        };
    }

    /**
     * Check if two mesh message is equal
     *
     * @param msg BeonMeshMessage
     * @return true if messages is equal
     */
    public boolean equalsTo(BeonMeshMessage msg) {
        return equalsTo((CsrMeshMessage) msg) &&
                beonMessageId == msg.beonMessageId;

    }

    /**
     * Appends to the base string; each field ends with a newline.
     */
    @Override
    public String getString() {
        return super.getString() +
                "beonMessageId: " + beonMessageId + "\n";
    }

    public int getBeonMessageId() {
        return beonMessageId;
    }
}
