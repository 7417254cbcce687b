/*
 * Single-method callback that receives a DayOfWeek value.
 */
package com.dralenix.listeners;

import com.dralenix.utils.DayOfWeek;

public interface DayIndicatorChangedListener {
    public void dayChanged(DayOfWeek day);
}
