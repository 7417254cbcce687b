/*
 * Holds a replay schedule as four times stored in seconds plus an activity flag, with Gson @Expose
 * fields and Android Parcelable support. Callers pass and read whole seconds as Integer, while the
 * fields keep Float and the getters truncate back with intValue. The hour, minute and window
 * helpers turn those seconds into clock parts and minute counts. writeToParcel and the Parcel
 * constructor must handle the same five values in the same order.
 */
package com.dralenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.concurrent.TimeUnit;

public class CustomReplaySchedule implements Parcelable {
    @Expose
    private Float startTime;
    @Expose
    private Float stopTime;
    @Expose
    private Float startRange;
    @Expose
    private Float stopRange;
    @Expose
    private Boolean addActivity;

    /**
     * Each Integer is unboxed by its cast, so all four times must be non-null here; addActivity
     * alone may be null.
     */
    public CustomReplaySchedule(Integer startTime, Integer stopTime, Integer startRange, Integer stopRange, Boolean addActivity) {
        this.startTime = (float) startTime;
        this.stopTime = (float) stopTime;
        this.startRange = (float) startRange;
        this.stopRange = (float) stopRange;
        this.addActivity = addActivity;
    }

    /**
     * Copies through the Integer getters, so fractional seconds are dropped while nulls stay null.
     */
    public CustomReplaySchedule(CustomReplaySchedule replaySchedule) {
        startTime = replaySchedule.getStartTime() == null ? null : replaySchedule.getStartTime().floatValue();
        stopTime = replaySchedule.getStopTime() == null ? null : replaySchedule.getStopTime().floatValue();
        startRange = replaySchedule.getStartRange() == null ? null : replaySchedule.getStartRange().floatValue();
        stopRange = replaySchedule.getStopRange() == null ? null : replaySchedule.getStopRange().floatValue();
        addActivity = replaySchedule.isActivityOn();
    }

    @Override
    public String toString() {
        return super.toString() + "\n" +
                "startTime: " + startTime + "\n" +
                "stopTime: " + stopTime + "\n" +
                "startRange: " + startRange + "\n" +
                "stopRange" + stopRange + "\n" +
                "addActivity" + addActivity;
    }

    /**
     * Truncates toward zero, e.g. a stored 90.7 becomes 90; null stays null.
     */
    public Integer getStartTime() {
        return startTime == null ? null : startTime.intValue();
    }

    /**
     * Unboxes the argument, so a null throws instead of clearing the field.
     */
    public void setStartTime(Integer startTime) {
        this.startTime = (float) startTime;
    }

    public Integer getStopTime() {
        return stopTime == null ? null : stopTime.intValue();
    }

    public void setStopTime(Integer stopTime) {
        this.stopTime = (float) stopTime;
    }

    public Integer getStartRange() {
        return startRange == null ? null : startRange.intValue();
    }

    public Integer getStopRange() {
        return stopRange == null ? null : stopRange.intValue();
    }

    public Boolean isActivityOn() {
        return addActivity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes; a null flag, written as 0, comes back as
     * false rather than null.
     */
    protected CustomReplaySchedule(Parcel in) {
        startTime = in.readFloat();
        stopTime = in.readFloat();
        startRange = in.readFloat();
        stopRange = in.readFloat();
        addActivity = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four times are unboxed here, so they must be non-null when parcelled.
        dest.writeFloat(startTime);
        dest.writeFloat(stopTime);
        dest.writeFloat(startRange);
        dest.writeFloat(stopRange);
        // The flag is written as 1 or 0 (null as 0), and reading maps only 1 back to true.
        dest.writeInt(Boolean.TRUE.equals(addActivity) ? 1 : 0);
    }

    public static final Parcelable.Creator<CustomReplaySchedule> CREATOR = new Parcelable.Creator<CustomReplaySchedule>() {
        @Override
        public CustomReplaySchedule createFromParcel(Parcel in) {
            return new CustomReplaySchedule(in);
        }

        @Override
        public CustomReplaySchedule[] newArray(int size) {
            return new CustomReplaySchedule[size];
        }
    };

    /**
     * Converts seconds to whole minutes first, then to hours, e.g. 27000 s gives 450 min and hour
     * 7, while getStartMinutes gives 450 % 60 = 30.
     */
    public Integer getStartHour() {
        return startTime == null ? null : (int) TimeUnit.SECONDS.toMinutes(startTime.intValue()) / 60;
    }

    public Integer getStartMinutes() {
        return startTime == null ? null : (int) TimeUnit.SECONDS.toMinutes(startTime.intValue()) % 60;
    }

    public Integer getEndHour() {
        return stopTime == null ? null : (int) TimeUnit.SECONDS.toMinutes(stopTime.intValue()) / 60;
    }

    public Integer getEndMinutes() {
        return stopTime == null ? null : (int) TimeUnit.SECONDS.toMinutes(stopTime.intValue()) % 60;
    }

    /**
     * Window length in whole minutes, e.g. 1800 s gives 30; leftover seconds under a minute are
     * dropped.
     */
    public Integer getStartWindowMinutes() {
        return startRange == null ? null : (int) TimeUnit.SECONDS.toMinutes(startRange.intValue());
    }

    public Integer getEndWindowMinutes() {
        return stopRange == null ? null : (int) TimeUnit.SECONDS.toMinutes(stopRange.intValue());
    }
}
