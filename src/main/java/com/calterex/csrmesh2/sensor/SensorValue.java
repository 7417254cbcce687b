/*
 * Holds a sensor reading as a type and a raw integer, gives its size on the wire, and writes it to
 * and reads it from a Parcel. The constructor widens an int into the long field; writeToParcel
 * writes the type's ordinal and then the value, and CREATOR reads both back in that order,
 * narrowing the long to int again. Because the type is kept as its position in SensorType, adding
 * or moving a constant changes what existing parcels mean.
 */
package com.calterex.csrmesh2.sensor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A typed sensor value. The types travel as their ordinals, in the order of the cloud model's
 * sensor types.
 */
public class SensorValue implements Parcelable {

    /**
     * Ordinals count from 0: UNUSED_TYPE is 0, INTERNAL_AIR_TEMPERATURE 1, DESIRED_AIR_TEMPERATURE
     * 3, and GENERIC_2_BYTE, the last of the 65 constants, is 64.
     */
    public enum SensorType {
        UNUSED_TYPE,
        INTERNAL_AIR_TEMPERATURE,
        EXTERNAL_AIR_TEMPERATURE,
        DESIRED_AIR_TEMPERATURE,
        INTERNAL_HUMIDITY,
        EXTERNAL_HUMIDITY,
        EXTERNAL_DEWPOINT,
        INTERNAL_DOOR,
        EXTERNAL_DOOR,
        INTERNAL_WINDOW,
        EXTERNAL_WINDOW,
        SOLAR_ENERGY,
        NUMBER_OF_ACTIVATIONS,
        FRIDGE_TEMPERATURE,
        DESIRED_FRIDGE_TEMPERATURE,
        FREEZER_TEMPERATURE,
        DESIRED_FREEZER_TEMPERATURE,
        OVEN_TEMPERATURE,
        DESIRED_OVEN_TEMPERATURE,
        SEAT_OCCUPIED,
        WASHING_MACHINE_STATE,
        DISH_WASHER_STATE,
        CLOTHES_DRYER_STATE,
        TOASTER_STATE,
        CARBON_DIOXIDE,
        CARBON_MONOXIDE,
        SMOKE,
        WATER_LEVEL,
        HOT_WATER_TEMPERATURE,
        COLD_WATER_TEMPERATURE,
        DESIRED_WATER_TEMPERATURE,
        COOKER_HOB_BACK_LEFT_STATE,
        DESIRED_COOKER_HOB_BACK_LEFT_STATE,
        COOKER_HOB_FRONT_LEFT_STATE,
        DESIRED_COOKER_HOB_FRONT_LEFT_STATE,
        COOKER_HOB_BACK_MIDDLE_STATE,
        DESIRED_COOKER_HOB_BACK_MIDDLE_STATE,
        COOKER_HOB_FRONT_MIDDLE_STATE,
        DESIRED_COOKER_HOB_FRONT_MIDDLE_STATE,
        COOKER_HOB_BACK_RIGHT_STATE,
        DESIRED_COOKER_HOB_BACK_RIGHT_STATE,
        COOKER_HOB_FRONT_RIGHT_STATE,
        DESIRED_COOKER_HOB_FRONT_RIGHT_STATE,
        DESIRED_WAKEUP_ALARM_TIME,
        DESIRED_SECOND_WAKEUP_ALARM_TIME,
        PASSIVE_INFRARED_STATE,
        WATER_FLOWING,
        DESIRED_WATER_FLOW,
        AUDIO_LEVEL,
        DESIRED_AUDIO_LEVEL,
        FAN_SPEED,
        DESIRED_FAN_SPEED,
        WIND_SPEED,
        WIND_SPEED_GUST,
        WIND_DIRECTION,
        WIND_DIRECTION_GUST,
        RAIN_FALL_LAST_HOUR,
        RAIN_FALL_TODAY,
        BAROMETRIC_PRESSURE,
        SOIL_TEMPERATURE,
        SOIL_MOISURE,
        WINDOW_COVER_POSITION,
        DESIRED_WINDOW_COVER_POSITION,
        GENERIC_1_BYTE,
        GENERIC_2_BYTE
    }

    private final SensorType type;
    /**
     * Stored as a long but filled only from the int constructor parameter, so it stays in int
     * range.
     */
    private final long value;

    public SensorValue(SensorType type, int value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Bytes a value of this type takes on the wire: one for the generic one-byte type, two for
     * all others.
     */
    public static int getLengthByType(SensorType type) {
        // Example: GENERIC_1_BYTE gives 1, while INTERNAL_AIR_TEMPERATURE and GENERIC_2_BYTE both
        // give 2; the value itself is not checked against this size.
        return type == SensorType.GENERIC_1_BYTE ? 1 : 2;
    }

    public int getMaxValueSize() {
        return getLengthByType(type);
    }

    public SensorType getType() {
        return type;
    }

    public long getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type.ordinal());
        out.writeLong(value);
    }

    public static final Parcelable.Creator<SensorValue> CREATOR = new Parcelable.Creator<SensorValue>() {

        @Override
        public SensorValue createFromParcel(Parcel in) {
            // An ordinal outside 0 to 64 makes the array lookup throw; the cast back to int is
            // exact for anything written from this class.
            return new SensorValue(SensorType.values()[in.readInt()], (int) in.readLong());
        }

        @Override
        public SensorValue[] newArray(int size) {
            return new SensorValue[size];
        }
    };
}
