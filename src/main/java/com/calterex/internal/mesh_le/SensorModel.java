/*
 * Builds the byte payloads of sensor model requests. Each one is passed to ProtocolHandler.request
 * along with the request number and the reply number to wait for, and that call's int result is
 * returned unchanged. A sensor type is written as its SensorType ordinal in two bytes, the same
 * form ResponseNotifier reads back.
 */
package com.calterex.internal.mesh_le;

import com.calterex.csrmesh2.sensor.SensorValue;

import java.util.Arrays;

/**
 * Sensor model requests; replies are 217 (values), 218 (types) and 219 (state).
 */
public final class SensorModel {

    public static int MODEL_NUMBER = 4;

    public static int getTypes(int deviceId, SensorValue.SensorType firstType) {
        return ProtocolHandler.request(deviceId, 54, types(firstType), 218);
    }

    public static int getValue(int deviceId, SensorValue.SensorType type1, SensorValue.SensorType type2) {
        return ProtocolHandler.request(deviceId, 57, types(type1, type2), 217);
    }

    /**
     * val2 may be null.
     */
    public static int setValue(int deviceId, SensorValue val1, SensorValue val2, boolean ack) {
        int length1 = 2 + val1.getMaxValueSize();
        // Each value takes 2 type bytes plus its maximum value size. With sizes 2 and 1 the
        // payload is 4 + 3 = 7 bytes, or 4 bytes when val2 is null.
        byte[] payload = new byte[length1 + (val2 != null ? 2 + val2.getMaxValueSize() : 0)];
        ByteUtils.writeValue(val1.getType().ordinal(), payload, 0, 2, true);
        ByteUtils.writeValue(val1.getValue(), payload, 2, val1.getMaxValueSize(), true);
        if (val2 != null) {
            ByteUtils.writeValue(val2.getType().ordinal(), payload, length1, 2, true);
            ByteUtils.writeValue(val2.getValue(), payload, length1 + 2, val2.getMaxValueSize(), true);
        }
        // The acknowledged form uses request 56 and waits for value reply 217. Otherwise request
        // 55 is sent with reply number 0.
        return ProtocolHandler.request(deviceId, ack ? 56 : 55, payload, ack ? 217 : 0);
    }

    public static int setState(int deviceId, SensorValue.SensorType type, int repeatInterval) {
        // Arrays.copyOf pads the two type bytes to three. The cast keeps only the interval's low 8
        // bits, so 300 is sent as 44.
        byte[] payload = Arrays.copyOf(types(type), 3);
        payload[2] = (byte) repeatInterval;
        return ProtocolHandler.request(deviceId, 58, payload, 219);
    }

    public static int getState(int deviceId, SensorValue.SensorType type) {
        return ProtocolHandler.request(deviceId, 59, types(type), 219);
    }

    private static byte[] types(SensorValue.SensorType... types) {
        // Each type takes two bytes, so calling with no types gives an empty payload.
        byte[] payload = new byte[2 * types.length];
        for (int i = 0; i < types.length; i++) {
            ByteUtils.writeValue(types[i].ordinal(), payload, 2 * i, 2, true);
        }
        return payload;
    }
}
