/*
 * Packs an on/off state and a time of day in minutes into two bytes, with an optional day number
 * that places the event within a week. Setters mask their bits into the shared data array and
 * getters unpack them. Records sort by week time in seconds.
 */
package com.dralenix.models.beonapi;

import com.dralenix.models.beon.BeonTime;
import com.dralenix.utils.HexString;

import java.util.Comparator;
import java.util.concurrent.TimeUnit;

public class EventRecord extends ReplayRecord implements Comparable<EventRecord> {
    public static Comparator<EventRecord> EventRecordComparator = (e1, e2) -> e1.compareTo(e2);

    /*
     Byte 0: upper nibble 0x8 marks an event record, bit 0x10 holds the state,
     low 3 bits are the high bits of the time.
     Byte 1: low 8 bits of the time, in minutes from midnight.
    */

    private Integer day;

    public EventRecord(byte[] data) {
        super(data);
    }

    public EventRecord(boolean state, int time) {
        data = new byte[2];
        data[0] = 0;
        data[1] = 0;
        setState(state);
        setTimestamp(time);
    }

    public EventRecord(byte first, byte second, Integer day) {
        this.day = day;
        data[0] = first;
        data[1] = second;
    }

    public EventRecord(boolean state, int time, Integer day) {
        data = new byte[2];
        data[0] = 0;
        data[1] = 0;
        this.day = day;
        setState(state);
        setTimestamp(time);
    }

    public boolean getState() {
        // Only an exact 0x9 upper nibble counts as on; any other nibble, including a null record's
        // 0x0, reads as off.
        return (data[0] & 0xf0) == 0x90;
    }

    public void setState(boolean state) {
        data[0] &= 0x0f;
        if (state == true) data[0] |= 0x90;
        else data[0] |= 0x80;
    }

    public int getDayTime() {
        int result = 0;

        result |= data[1] & 0xff;
        // Example: bytes 0x95 0x2C give (5 << 8) | 44 = 1324 minutes, returned as 79440 seconds.
        result |= (data[0] & 0x07) << 8;

        // convert from minutes to seconds
        return (int) TimeUnit.MINUTES.toSeconds(result);
    }

    public void setTimestamp(int minutes) {
        data[0] &= ~0x07;
        data[1] &= 0;
        // Only 11 bits fit, so minutes above 2047 wrap: 2100 is stored as 52.
        data[0] |= ((minutes >> 8) & 0x07);
        data[1] |= (minutes & 0xff);
    }

    public int getWeekTimeInSeconds() {
        // A null day yields 0 whatever the time, so such records all compare equal at 0. Day 2 at
        // 90 minutes gives 172800 + 5400 = 178200.
        return day == null ? 0 : (int) (getDayTime() + TimeUnit.DAYS.toSeconds(day));
    }

    @Override
    public int compareTo(EventRecord otherEvent) {
        return Integer.valueOf(this.getWeekTimeInSeconds()).compareTo(otherEvent.getWeekTimeInSeconds());
    }

    @Override
    public String toString() {
        return BeonTime.getTimeString(getWeekTimeInSeconds()) + " data: " + HexString.fromBytes(data) + " " + super.toString();
    }

    public Integer getDay() {
        return day;
    }

    public String getString() {
        String result = "";

        result += day != null ? "Day: " + day : "";
        result += "; Time: " + BeonTime.getTimeString(getWeekTimeInSeconds());
        result += "; Time (current day): " + getDayTime();
        result += "; State: " + getState();

        return result;
    }
}
