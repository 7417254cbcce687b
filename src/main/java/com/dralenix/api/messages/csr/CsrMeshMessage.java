/*
 * Base for CSR mesh messages, holding device, request and CSR message ids that subclasses reach
 * through protected fields. Besides the getters and a printable form, it offers equalsTo, which
 * compares all three ids, and filter, an Rx predicate that selects replies by message id and
 * device.
 */
package com.dralenix.api.messages.csr;

import com.dralenix.api.messages.IBulbMessage;
import com.dralenix.api.messages.IPrintableMessage;
import com.dralenix.utils.HexString;

import rx.functions.Func1;

public class CsrMeshMessage implements IBulbMessage, IPrintableMessage {

    protected int deviceId;
    protected int requestId;
    protected int scrMessageId;

    public CsrMeshMessage() {
    }

    public CsrMeshMessage(int deviceId, int requestId, int csrMessageId) {
        this.deviceId = deviceId;
        this.requestId = requestId;
        this.scrMessageId = csrMessageId;
    }


    /**
     * The runtime type is not checked, so two different subclasses with equal ids compare equal; a
     * null argument throws.
     */
    public boolean equalsTo(CsrMeshMessage message) {
        return deviceId == message.deviceId && requestId == message.requestId && scrMessageId == message.scrMessageId;
    }

    @Override
    public int getDeviceId() {
        return deviceId;
    }

    @Override
    public int getRequestId() {
        return requestId;
    }

    @Override
    public int getCsrMessageId() {
        return scrMessageId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String getTitle() {
        // Defaults to the runtime subclass's simple name, for example CsrPowerStateMessage.
        return getClass().getSimpleName();
    }

    @Override
    public String getString() {
        return "deviceId: " + HexString.fromInteger(deviceId) + "; " +
                "requestId: " + requestId + "; " +
                "scrMessageId: " + scrMessageId + "\n";
    }


    public static Func1<CsrMeshMessage, Boolean> filter(final int deviceId, final int messageId) {
        // The message id must match exactly before the device check applies; for example filter(0,
        // 5) accepts any device's message with id 5.
        return message -> message.getCsrMessageId() == messageId && filterDeviceId(deviceId, message);
    }

    // A device id of 0 matches every device
    protected static boolean filterDeviceId(int deviceId, CsrMeshMessage message) {
        return deviceId == message.getDeviceId() || deviceId == 0;
    }
}
