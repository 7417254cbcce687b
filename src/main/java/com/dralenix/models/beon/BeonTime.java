/*
 * Converts a 24-bit seconds count, or a Calendar, into a time within the week. It splits that time
 * into day, hour, minute and second, and formats it as "WEEKDAY hh:mm:ss". The static helpers
 * first wrap any seconds value into 0 to 604799 with toWeekTime, then peel off days, hours and
 * minutes in that order. WeekDay maps the day index 0 to 6, Sunday first, to its title.
 */
package com.dralenix.models.beon;

import com.dralenix.utils.Logg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BeonTime {

    /**
     * DAYS_PER_WEEK is declared first because HOURS_PER_WEEK, MINS_PER_WEEK and SECS_PER_WEEK are
     * computed from it during static initialization.
     */
    public static long DAYS_PER_WEEK = 7;
    public static long HOURS_PER_WEEK = TimeUnit.DAYS.toHours(DAYS_PER_WEEK);
    public static long HOURS_PER_DAY = TimeUnit.DAYS.toHours(1);  // 24 hours
    public static long HOURS_PER_HALF_A_DAY = HOURS_PER_DAY / 2; // 12 hours
    public static long MINS_PER_WEEK = TimeUnit.DAYS.toMinutes(DAYS_PER_WEEK);
    public static long MINS_PER_DAY = TimeUnit.DAYS.toMinutes(1);
    public static long MINS_PER_HOUR = TimeUnit.HOURS.toMinutes(1);
    public static long SECS_PER_WEEK = TimeUnit.DAYS.toSeconds(DAYS_PER_WEEK);
    public static long SECS_PER_DAY = TimeUnit.DAYS.toSeconds(1);
    public static long SECS_PER_HOUR = TimeUnit.HOURS.toSeconds(1);
    public static long SECS_PER_MIN = TimeUnit.MINUTES.toSeconds(1);

    public int day;
    public int hours;
    public int minutes;
    public int seconds;

    /**
     * Decimal string of the wrapped week-seconds value; it is set only by the byte constructor and
     * stays null for a Calendar-built instance.
     */
    private String encodedTime;

    public BeonTime(byte day, byte hours, byte mins) {
        decodeTime(day, hours, mins);
    }

    public BeonTime(Calendar calendar) {
        // Calendar numbers Sunday as 1, so subtracting one yields the 0 to 6 index used by
        // WeekDay.
        day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        hours = calendar.get(Calendar.HOUR_OF_DAY);
        minutes = calendar.get(Calendar.MINUTE);
        seconds = calendar.get(Calendar.SECOND);
    }

    public static BeonTime create(Integer time) {
        // Keeps the low three bytes of the big-endian int and drops the top byte.
        byte[] bytes = ByteBuffer.allocate(4).putInt(time).array();
        byte day = (byte) bytes[1];
        byte hours = (byte) bytes[2];
        byte minutes = (byte) bytes[3];
        return new BeonTime(day, hours, minutes);
    }

    /**
     * Returns only weektime (weekday + time) for the specified time in seconds.
     *
     * @param time in seconds
     * @return weektime in seconds
     */
    public static long toWeekTime(long time) {
        // Wraps by whole weeks in either direction: -10 becomes 604790, and 700000 becomes 95200.
        while (time < 0) {
            time += SECS_PER_WEEK;
        }
        while (time >= SECS_PER_WEEK) {
            time -= SECS_PER_WEEK;
        }
        return time;
    }

    public static boolean isMidnight(long time) {
        // True for any whole multiple of a day, for example 172800 or -86400.
        while (time < 0) {
            time += SECS_PER_DAY;
        }
        while (time >= SECS_PER_DAY) {
            time -= SECS_PER_DAY;
        }
        return time == 0;
    }

    public static long getWeekdayFromTime(long time) {
        return toWeekTime(time) / SECS_PER_DAY;
    }

    public static String getWeekdayTitleFromTime(long time) {
        // The index is always 0 to 6 after wrapping, so the lookup always finds a day.
        int day = (int)(toWeekTime(time) / SECS_PER_DAY);
        return WeekDay.get(day).getTitle();
    }

    public static long getHourFromTime(long time) {
        long weekTime = toWeekTime(time);
        // Subtracts the whole days and then divides by 3600 to get the hour of the day.
        return (weekTime - getWeekdayFromTime(weekTime) * SECS_PER_DAY) / SECS_PER_HOUR;
    }

    public static long getMinuteFromTime(long time) {
        long weekTime = toWeekTime(time);
        return (weekTime - getWeekdayFromTime(weekTime) * SECS_PER_DAY - getHourFromTime(weekTime) * SECS_PER_HOUR) / SECS_PER_MIN;
    }

    /**
     * Returns what remains after removing days, hours and minutes, from 0 to 59.
     */
    public static long getSeсondFromTime(long time) {
        long weekTime = toWeekTime(time);
        return weekTime - getWeekdayFromTime(weekTime) * SECS_PER_DAY - getHourFromTime(weekTime) * SECS_PER_HOUR - getMinuteFromTime(weekTime) * SECS_PER_MIN;
    }

    /**
     * For example, 90061 splits into day 1, hour 1, minute 1 and second 1, giving "MONDAY
     * 01:01:01".
     */
    public static String getTimeString(long time) {
        long weekTime = toWeekTime(time);
        long day = weekTime / SECS_PER_DAY;
        long hour = (weekTime - day * SECS_PER_DAY) / SECS_PER_HOUR;
        long minute = (weekTime - day * SECS_PER_DAY - hour * SECS_PER_HOUR) / SECS_PER_MIN;
        long second = (weekTime - day * SECS_PER_DAY - hour * SECS_PER_HOUR - minute * SECS_PER_MIN);
        return WeekDay.get((int)day).getTitle()
                + " " + toSymbolsFormat((int)hour)
                + ":" + toSymbolsFormat((int)minute)
                + ":" + toSymbolsFormat((int)second);
    }

    private static String toSymbolsFormat(int value) {
        // Zero-pads values below 10 to two characters, so 7 becomes "07".
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * The three bytes, behind a zero top byte, form one big-endian seconds count rather than
     * separate day, hour and minute values. For example, 0x01 0x51 0x80 is 86400, which becomes
     * MONDAY 00:00:00. On any exception the message is logged, and fields not yet assigned keep
     * their default values.
     */
    private void decodeTime(byte day, byte hours, byte mins) {
        try {
            ByteBuffer buffer = ByteBuffer.allocate(4);
            buffer.order(ByteOrder.BIG_ENDIAN);
            buffer.put((byte) 0);
            buffer.put(day);
            buffer.put(hours);
            buffer.put(mins);

            long time = toWeekTime(buffer.getInt(0));
            this.encodedTime = String.valueOf(time);

            this.day = (int)(time / SECS_PER_DAY);
            this.hours = (int)((time - (this.day * SECS_PER_DAY)) / SECS_PER_HOUR);
            this.minutes = (int)((time - (this.day * SECS_PER_DAY) - (this.hours * SECS_PER_HOUR)) / SECS_PER_MIN);
            this.seconds = (int)(time - (this.day * SECS_PER_DAY) - (this.hours * SECS_PER_HOUR) - (this.minutes * SECS_PER_MIN));
        } catch (Exception e) {
            Logg.e(e.getMessage());
        }
    }

    // 0 - 6 days * 86400 sec (weektime in seconds)
    public int getTimeInSeconds() {
        // Recombines the fields into week-seconds.
        return (int)(this.day * SECS_PER_DAY + this.hours * SECS_PER_HOUR + this.minutes * SECS_PER_MIN + this.seconds);
    }

    public String getEncodedTime() {
        return this.encodedTime;
    }

    public String getDecodedTime() {
        return WeekDay.get(this.day).getTitle() + " " + toSymbolsFormat(this.hours)
                + ":" + toSymbolsFormat(this.minutes) + ":" + toSymbolsFormat(this.seconds);
    }

    @Override
    public String toString() {
        return WeekDay.get(this.day).getTitle() + " " + toSymbolsFormat(this.hours)
                + ":" + toSymbolsFormat(this.minutes) + ":" + toSymbolsFormat(this.seconds);
    }

    int fromByteArray(byte[] bytes) {
        // ByteBuffer reads big-endian by default and throws BufferUnderflowException if fewer than
        // four bytes are given.
        return ByteBuffer.wrap(bytes).getInt();
    }

    public enum WeekDay {
        SUNDAY(0, "SUNDAY"),
        MONDAY(1, "MONDAY"),
        TUESDAY(2, "TUESDAY"),
        WEDNESDAY(3, "WEDNESDAY"),
        THURSDAY(4, "THURSDAY"),
        FRIDAY(5, "FRIDAY"),
        SATURDAY(6, "SATURDAY");

        private int value;
        private String title;

        WeekDay(int value, String title) {
            this.value = value;
            this.title = title;
        }

        /**
         * Filled in the static block after all constants exist; get returns null for any index
         * outside 0 to 6.
         */
        private static final Map<Integer, WeekDay> lookup = new HashMap<>();

        static {
            for (WeekDay d : EnumSet.allOf(WeekDay.class)) {
                lookup.put(d.getValue(), d);
            }
        }

        public static WeekDay get(int day) {
            return lookup.get(day);
        }

        public int getValue() {
            return this.value;
        }

        public String getTitle() {
            return this.title;
        }
    }
}
