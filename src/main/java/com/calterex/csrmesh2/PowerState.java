package com.calterex.csrmesh2;

/**
 * Power states of a device. Sent and mapped by ordinal, so the order must stay.
 */
public enum PowerState {
    OFF,
    ON,
    STANDBY,
    ON_FROM_STANDBY
}
