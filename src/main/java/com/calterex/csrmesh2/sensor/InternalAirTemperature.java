package com.calterex.csrmesh2.sensor;

/**
 * Internal air temperature in kelvin, sent in units of 1/KELVIN_FACTOR kelvin.
 */
public class InternalAirTemperature extends SensorValue {

    public static int KELVIN_FACTOR = 32;

    public InternalAirTemperature(float kelvin) {
        super(SensorType.INTERNAL_AIR_TEMPERATURE, Math.round(kelvin * KELVIN_FACTOR));
    }
}
