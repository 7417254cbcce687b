/*
 * Holds a temperature decoded from two bytes read as a signed big-endian count of hundredths.
 */
package com.dralenix.models.beon;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BeonTemperature {

    private final float temperature;

    public BeonTemperature(byte high, byte low) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.put(high);
        buffer.put(low);

        Short beonTemperature = buffer.getShort(0);
        // Whole part plus hundredths: 2345 gives 23 + 0.45 = 23.45, and -250 gives -2 + (-0.5) =
        // -2.5.
        this.temperature = beonTemperature / 100 + (float) ((beonTemperature % 100) / 100.0);
    }

    public float getTemperature() {
        return this.temperature;
    }

    @Override
    public String toString() {
        return "\"" + temperature + "\"";
    }
}
