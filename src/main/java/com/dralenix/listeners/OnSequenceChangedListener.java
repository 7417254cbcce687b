/*
 * Parameterless single-method callback that signals a sequence change.
 */
package com.dralenix.listeners;

public interface OnSequenceChangedListener {
    void onSequenceChanged();
}
