/*
 * Maps an integer key to a PowerState: KEY_OFF (0) gives OFF, KEY_ON (1) gives ON, and any other
 * key, such as 2 or -1, returns null.
 */
package com.dralenix.helpers;

import com.calterex.csrmesh2.PowerState;

public class PowerStateConverter {
    public static final int KEY_OFF = 0;
    public static final int KEY_ON = 1;

    public static PowerState getState(int key) {
        PowerState state = null;

        switch (key) {
            case KEY_OFF:
                state = PowerState.OFF;
                break;
            case KEY_ON:
                state = PowerState.ON;
                break;
        }

        return state;

    }
}
