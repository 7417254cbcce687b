package com.dralenix.utils;

/**
 * Days of week, starting from Sunday.
 */
public enum DayOfWeek {
    /**
     * Ordinals follow declaration order, SUNDAY 0 through SATURDAY 6.
     */
    SUNDAY,
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY
}
