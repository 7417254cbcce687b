/*
 * Time window whose length is in minutes, optionally centred on a date, that can be shrunk step by
 * step, shown as formatted start and end times, and reported in minutes, hours or seconds.
 */
package com.dralenix.models;

import android.util.Pair;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class Window {
    private static final String HOUR = "hr";
    private static final String MIN = "min";

    private Integer windowLength;

    private Date date;

    public Window(Integer windowLength) {
        this.windowLength = windowLength;
    }

    public Window(Integer windowLength, Date date) {
        this.windowLength = windowLength;
        this.date = date;
    }

    // Halves the window; anything below 15 minutes collapses to zero
    public boolean tryToDecrease() {
        boolean successfullyDecreased = false;
        // A null length unboxes and throws here, while zero() is the null-safe check. E.g. 120
        // steps to 60, 30, 15, then 7 becomes 0, after which calls return false.
        if (windowLength != 0) {
            windowLength /= 2;
            if (windowLength < 15) {
                windowLength = 0;
            }
            successfullyDecreased = true;
        }
        return successfullyDecreased;
    }

    public String getStart() {
        String start;
        if (date == null) {
            start = "";
        } else {
            // The start is the date minus the full length, so the date sits at the window's
            // centre; the pattern uses the default locale, e.g. 4:15 PM with a length of 60 gives
            // 3:15 PM.
            Date windowStart = new Date(date.getTime() - TimeUnit.MINUTES.toMillis(windowLength));
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mm a");
            start = simpleDateFormat.format(windowStart);
        }
        return start;
    }

    public String getEnd() {
        String end;
        if (date == null) {
            end = "";
        } else {
            Date windowStart = new Date(date.getTime() + TimeUnit.MINUTES.toMillis(windowLength));
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mm a");
            end = simpleDateFormat.format(windowStart);
        }
        return end;
    }

    public String getTimeIntervalHint() {
        return "(" + getStart() + " " + getEnd() + ")";
    }

    public Integer getWindowSize() {
        return windowLength;
    }

    public void setWindowSize(Integer windowLength) {
        this.windowLength = windowLength;
    }

    public Pair<Integer, String> getTime() {
        Pair<Integer, String> time;
        // Hours are whole and truncated, e.g. 90 minutes gives (1, hr) while 45 gives (45, min).
        if (windowLength < 60) {
            time = new Pair<>(windowLength, MIN);
        } else {
            Integer hours = windowLength / 60;
            time = new Pair<>(hours, HOUR);
        }
        return time;
    }

    /**
     * E.g. the 120 minute maximum gives 7200 seconds.
     */
    public Long getWindowSeconds() {
        return TimeUnit.MINUTES.toSeconds(windowLength);
    }

    /**
     * Largest window, 120 minutes, with no date.
     */
    public static Window createMax() {
        return new Window(120);
    }

    public boolean zero() {
        return windowLength == null || windowLength == 0;
    }
}
