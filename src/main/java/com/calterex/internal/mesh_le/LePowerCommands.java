/*
 * Builds the power model requests. With ack, the odd opcode and reply 208 are used, so the request
 * is retried and its id returned; without ack, the frame goes once and 0 is returned.
 */
package com.calterex.internal.mesh_le;

import com.calterex.csrmesh2.PowerState;

/**
 * Power model requests; the reply is 208 (power state).
 */
public final class LePowerCommands {

    public static int setState(int deviceId, PowerState state, boolean ack) {
        return ProtocolHandler.request(deviceId, ack ? 33 : 32, new byte[] {(byte) state.ordinal()}, ack ? 208 : 0);
    }

    public static int toggleState(int deviceId, boolean ack) {
        return ProtocolHandler.request(deviceId, ack ? 35 : 34, new byte[0], ack ? 208 : 0);
    }

    public static int getState(int deviceId) {
        return ProtocolHandler.request(deviceId, 36, new byte[0], 208);
    }
}
