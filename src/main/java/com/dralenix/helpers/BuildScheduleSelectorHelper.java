package com.dralenix.helpers;

import android.util.Pair;

import com.dralenix.models.Window;
import com.dralenix.ui.views.ScheduleIntervalSelector;

import java.util.concurrent.TimeUnit;

/**
 * Keeps the start and stop windows of a schedule from overlapping. A window reaches its length in
 * minutes to either side of its time, so two windows fit when their lengths add up to no more than
 * the shorter way round the clock between the two times.
 */
public class BuildScheduleSelectorHelper {
    private static final int MINUTES_IN_DAY = (int) TimeUnit.DAYS.toMinutes(1);

    private ScheduleIntervalSelector startSelector;
    private ScheduleIntervalSelector endSelector;

    public BuildScheduleSelectorHelper(ScheduleIntervalSelector startSelector, ScheduleIntervalSelector endSelector) {
        this.startSelector = startSelector;
        this.endSelector = endSelector;
    }

    /**
     * The largest start and stop windows that fit the selected times. Both start at the maximum
     * and the larger one is halved until they fit; of two equal ones the start window gives way
     * first.
     */
    public Pair<Window, Window> findMaxWindows() {
        int gap = getGapMinutes();
        Window startWindow = Window.createMax();
        Window endWindow = Window.createMax();
        while (startWindow.getWindowSize() + endWindow.getWindowSize() > gap) {
            if (startWindow.getWindowSize() >= endWindow.getWindowSize()) {
                startWindow.tryToDecrease();
            } else {
                endWindow.tryToDecrease();
            }
        }
        return new Pair<>(startWindow, endWindow);
    }

    public boolean isCrossIntervalCase(Window startWindow, Window endWindow) {
        return startWindow.getWindowSize() + endWindow.getWindowSize() > getGapMinutes();
    }

    /**
     * A stop time at or before the start time falls on the next day.
     */
    private int getGapMinutes() {
        int start = (int) TimeUnit.SECONDS.toMinutes(startSelector.getTimeSeconds());
        int stop = (int) TimeUnit.SECONDS.toMinutes(endSelector.getTimeSeconds());
        int duration = stop > start ? stop - start : stop + MINUTES_IN_DAY - start;
        return Math.min(duration, MINUTES_IN_DAY - duration);
    }
}
