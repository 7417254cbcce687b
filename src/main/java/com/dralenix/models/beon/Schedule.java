package com.dralenix.models.beon;

import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Weekly schedule of replay intervals, with times in seconds counted from the start of day 0. Day
 * bitmaps hold 48 half-hour slots in six bytes, most significant bit first.
 */
public class Schedule {
    private static final int SECS_PER_BIT = 1800; // 30 minutes
    private static final int SECS_PER_WEEK = (int) TimeUnit.DAYS.toSeconds(7);
    private static final int SECS_PER_DAY = (int) TimeUnit.DAYS.toSeconds(1);
    private static final int SECS_PER_HOUR = (int) TimeUnit.HOURS.toSeconds(1);

    private static final int DAYS_PER_WEEK = 7;

    private String title;
    private List<ReplayInterval> replaySchedule = new ArrayList<>();

    public Schedule() {
    }

    /**
     * Only the list is copied. Normalize then splits, sorts and merges inside the copy, but
     * setStopTime and merge act on the shared interval objects, so the caller's intervals can
     * change. A null list throws on size().
     */
    public Schedule(List<ReplayInterval> replaySchedule) {
        List<ReplayInterval> list = new ArrayList<>(replaySchedule.size());
        for (ReplayInterval interval: replaySchedule) {
            list.add(interval);
        }
        this.replaySchedule = normalize(list);
    }

    public String getTitle() {
        return title;
    }

    public List<ReplayInterval> getReplaySchedule() {
        return replaySchedule;
    }

    /**
     * Checks for intersection with given schedule intervals.
     * @param schedule given schedule intervals
     * @return if intersects
     */
    public boolean contains(ReplayInterval schedule) {
        for (ReplayInterval item: getReplaySchedule()) {
            // Overlap with any one stored interval is enough; full containment is not required.
            if (item.intersect(schedule))
                return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * Returns bitmap for a week day in 48 half-hour bit slots
     * @param day day of the week
     * @return byte array representing bitmap
     */
    public byte[] getBitmap(int day) {
        // Only values of 7 and above are wrapped; a negative day passes through unchanged.
        if (day >= 7) {
            day = day % 7;
        }

        List<ReplayInterval> intervals = intervalsWithinDay(day);
        int dayStartSecs = (int) TimeUnit.DAYS.toSeconds(day);
        byte[] bitmap = new byte[6];
        int halfHour = 30 * 60;
        // Slot i covers dayStart + i * 1800 up to 1800 s later. For example, slot 17 on day 1 is
        // 117000..118800 and is stored in byte 2 with mask 0x40.
        for (int i = 0; i < 48; i++) {
            int bitRangeStart = dayStartSecs + i * halfHour;
            ReplayInterval timeRange = new ReplayInterval(bitRangeStart, bitRangeStart + halfHour);

            boolean bit = false;
            // The overlap must exceed 900 s within a single interval. Exactly 15 minutes does not
            // set the bit, and neither do two 10-minute intervals in the same slot.
            for (ReplayInterval interval: intervals) {
                // consider bit activated if interval covers more then half
                if (interval.intersectTime(timeRange) > halfHour / 2) {
                    bit = true;
                    break;
                }
            }

            int byteIndex = i / 8;
            int bitIndex = 7 - (i % 8);
            if (bit) {
                bitmap[byteIndex] |= 1 << bitIndex;
            } else {
                bitmap[byteIndex] &= ~(1<<bitIndex);
            }
        }

        return bitmap;
    }

    /**
     * Returns intervals within a day (not only midnight - midnight intervals, also
     * intervals that span more than one day (from Monday 5pm to Tuesday 9am)). Intervals
     * that span more than one day are included both for their start and their stop day.
     * @param day day
     * @return intervals within a day
     */
    private List<ReplayInterval> intervalsWithinDay(int day) {
        if (day >= 7) {
            day = day % 7;
        }

        List<ReplayInterval> list = new ArrayList<>();
        for (ReplayInterval interval: replaySchedule) {
            // An interval ending exactly at midnight does not count toward the day it ends on.
            // Only the start and stop days match, so a day lying wholly inside a longer interval
            // is not listed.
            if (ReplayInterval.getDay(interval.getStartTime()) == day ||
                (ReplayInterval.getDay(interval.getStopTime()) == day && !ReplayInterval.isMidnight(interval.getStopTime()))) {
                list.add(interval);
            }
        }
        return list;
    }

    /**
     * Adds intervals from a bitmap for a given day. Previous data should be cleared before adding
     * day, otherwise it appends intervals to already existing once.
     * @param day day
     * @param bitmap array of 6 bytes, one bit per half hour
     */
    public void add(Integer day, byte[] bitmap) {
        // Invalid input is logged and ignored, leaving the schedule untouched.
        if (day == null || bitmap == null || bitmap.length != 6) {
            Logg.e("Invalid params - day: " + day + " bytes: " + HexString.fromBytes(bitmap));
            return;
        }

        // A run of set slots becomes one interval from the start of its first slot to the start of
        // the first clear slot. For example, day 1 with byte 2 = 0x60 sets slots 17 and 18 and
        // adds 117000..120600.
        Integer startTime = null;
        for (int i = 0; i < 6; i++) {
            // going from msb to lsb
            byte b = bitmap[i];
            for (int j = 0; j < 8; j++) {
                // Shifting a negative byte brings in sign bits; the mask keeps only the one slot
                // bit.
                int bit = (int) ((b >> (7 - j)) & 0x1);
                if (startTime != null) {
                    // already started an interval
                    if (bit == 0) {
                        int stopTime = (int) (day * SECS_PER_DAY + (i * 8 + j) * (SECS_PER_HOUR / 2));
                        addTimeInterval(startTime, stopTime);
                        startTime = null;
                    }
                } else {
                    // not started interval, was no intervals before
                    if (bit > 0) {
                        // end of zero interval
                        startTime = (int) (day * SECS_PER_DAY + (i * 8 + j) * (SECS_PER_HOUR / 2));
                    }
                }
            }
        }

        if (startTime != null) {
            // special case for intervals that continue until midnight of the day
            int stopTime = (day + 1) * SECS_PER_DAY - 1;
            addTimeInterval(startTime, stopTime);
        }
    }

    private void addTimeInterval(int startTime, int stopTime) {
        ReplayInterval interval = new ReplayInterval(startTime, stopTime);
        // Intervals are appended without normalize, so runs from repeated calls stay as separate
        // entries.
        replaySchedule.add(interval);
    }

    /**
     * Normalizes intervals inside collection.
     * - Splits overnight intervals to 2 parts
     * - Sorts intervals
     * - Merges intersected intervals to one
     * @param data collection of intervals
     * @return processed intervals
     */
    public static List<ReplayInterval> normalize(List<ReplayInterval> data) {
        if (data == null) {
            return null;
        }

        // Empty lists come back untouched.
        if (data.size() > 0) {

            // split overnight intervals to return 2 parts
            for (int i = data.size() - 1; i >= 0; i--) {
                ReplayInterval interval = data.get(i);
                Integer startTime = interval.getStartTime();
                Integer stopTime = interval.getStopTime();
                if (startTime > stopTime) {
                    interval.setStopTime(SECS_PER_WEEK);
                    if (stopTime != 0) {
                        data.add(new ReplayInterval(0, stopTime));
                    }
                }
            }

            // Sorting uses ReplayInterval's natural order. The merge loop below stops at the first
            // neighbour that does not overlap, which is only right when that order puts start
            // times ascending.
            Collections.sort(data);

            int index = 0;
            while (index < data.size()) {
                ReplayInterval interval = data.get(index);

                int i = index + 1;
                // Removing index i shifts the next entry into i; the i-- followed by i++ re-reads
                // that slot against the grown interval.
                while (i < data.size()) {
                    ReplayInterval nextInterval = data.get(i);
                    // logic of merging intervals
                    if (interval.contains(nextInterval)) { 				// { int } & { next }
                        data.remove(i);										// remove next
                        i--;											// return to same position
                    } else if (interval.intersect(nextInterval)) {
                        interval.merge(nextInterval);						// { int next } to { merged }
                        data.remove(i);										// remove next
                        i--;											// return to same position
                    } else {
                        break;
                    }
                    i++;
                }
                index++;
            }
        }
        return data;
    }

    /**
     * Takes seconds from the start of day 0, as getEvents does when it passes each day's start.
     */
    public boolean isActiveAtTime(int timeDiffInSeconds) {
        for (ReplayInterval interval: getReplaySchedule()) {
            if (interval.isActiveAt(timeDiffInSeconds)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns seven lists, one per day, of on/off events timed in minutes after that day's start.
     * Integer division drops leftover seconds.
     */
    public List<List<ReplayEvent>> getEvents() {
        List<List<ReplayEvent>> events = new ArrayList<List<ReplayEvent>>(DAYS_PER_WEEK);
        for (int i = 0; i < DAYS_PER_WEEK; i++) {
            events.add(new ArrayList<ReplayEvent>());
        }

        for (ReplayInterval interval: this.getReplaySchedule()) {
            int startDay = ReplayInterval.getDay(interval.getStartTime());
            int stopDay = ReplayInterval.getDay(interval.getStopTime());

            ReplayEvent startEvent = new ReplayEvent(true, (int) ((interval.getStartTime() - startDay * BeonTime.SECS_PER_DAY) / BeonTime.SECS_PER_MIN));
            ReplayEvent stopEvent = new ReplayEvent(false, (int) ((interval.getStopTime() - stopDay * BeonTime.SECS_PER_DAY) / BeonTime.SECS_PER_MIN));

            events.get(startDay).add(startEvent);

            boolean isMidnight = interval.getStopTime() == interval.getStartTime()
                                && interval.getStartTime() == 0;
            // This runs before the per-day sort, so get(0) is the first event added to day 0, not
            // necessarily the earliest.
            boolean containsMidnightMarker = interval.getStopTime() == 0 && events.get(0).size() > 0
                                            && events.get(0).get(0).time == 0;

            // do not add 'off' event for intervals that end by midnight and intervals that cover full day
            if (!isMidnight && !containsMidnightMarker) {
                events.get(stopDay).add(stopEvent);
            }
        }

        // add events for empty days (days between full-day events) if there are any
        for (int i = 0; i < DAYS_PER_WEEK; i++) {
            // Such a day gets only an 'on' at 0 with no 'off', meaning it starts already on.
            if (events.get(i).size() == 0 && this.isActiveAtTime((int) TimeUnit.DAYS.toSeconds(i))) {
                events.get(i).add(new ReplayEvent(true, 0));
            }
        }

        for (int i = 0; i < DAYS_PER_WEEK; i++) {
            Collections.sort(events.get(i));
        }

        return events;
    }
}
