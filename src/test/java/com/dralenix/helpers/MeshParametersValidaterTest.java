/*
 * Pins the validators' bounds: byte values are inclusive at both ends, device ids run from 0
 * through 0xFFFF, and data must be 1 to 10 bytes, with null rejected.
 */
package com.dralenix.helpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MeshParametersValidaterTest {

    @Test
    public void rangesAreInclusiveAndDataFitsOneBlock() {
        assertTrue(MeshParametersValidater.validateByte(1, 1, 255));
        assertTrue(MeshParametersValidater.validateByte(255, 1, 255));
        assertFalse(MeshParametersValidater.validateByte(0, 1, 255));
        // 7 is one past the top of 0 to 6.
        assertFalse(MeshParametersValidater.validateByte(7, 0, 6));

        // 0 addresses every device and must pass, as the all-on request sends to it.
        assertTrue(MeshParametersValidater.validateDeviceId(0));
        assertTrue(MeshParametersValidater.validateDeviceId(0xFFFF));
        // One past 16 bits fails, as does a negative id.
        assertFalse(MeshParametersValidater.validateDeviceId(0x10000));
        assertFalse(MeshParametersValidater.validateDeviceId(-1));

        assertTrue(MeshParametersValidater.validateData(new byte[10]));
        // One byte over the limit.
        assertFalse(MeshParametersValidater.validateData(new byte[11]));
        assertFalse(MeshParametersValidater.validateData(new byte[0]));
        assertFalse(MeshParametersValidater.validateData(null));
    }
}
