package com.calterex.csrmesh2.sensor;

/**
 * Desired air temperature in kelvin, sent in units of 1/KELVIN_FACTOR kelvin.
 */
public class DesiredAirTemperature extends SensorValue {

    public static int KELVIN_FACTOR = 32;

    public DesiredAirTemperature(float kelvin) {
        super(SensorType.DESIRED_AIR_TEMPERATURE, Math.round(kelvin * KELVIN_FACTOR));
    }
}
