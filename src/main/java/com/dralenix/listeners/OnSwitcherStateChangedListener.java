/*
 * Two parameterless callbacks, one for switching on and one for switching off.
 */
package com.dralenix.listeners;

public interface OnSwitcherStateChangedListener {
    void switchedOn();
    void switchedOff();
}
