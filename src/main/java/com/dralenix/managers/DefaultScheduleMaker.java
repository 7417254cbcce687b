package com.dralenix.managers;

import android.content.Context;

import com.dralenix.managers.customschedule.BuildScheduleProcessManager;
import com.dralenix.models.beon.Schedule;

import java.util.concurrent.TimeUnit;

/**
 * Builds the replay schedule a bulb gets when the system is set up: the custom schedule with the
 * build screen's defaults, 18:00 to 23:00 with 60-minute windows and no activity.
 */
public class DefaultScheduleMaker {
    private static final int DEFAULT_START_TIME = (int) TimeUnit.HOURS.toSeconds(18);
    private static final int DEFAULT_STOP_TIME = (int) TimeUnit.HOURS.toSeconds(23);
    private static final int DEFAULT_WINDOW = (int) TimeUnit.MINUTES.toSeconds(60);

    private Context context;

    public DefaultScheduleMaker(Context context) {
        this.context = context;
    }

    public Schedule create(Integer deviceId) {
        return new BuildScheduleProcessManager(context, deviceId, DEFAULT_START_TIME, DEFAULT_STOP_TIME,
                DEFAULT_WINDOW, DEFAULT_WINDOW, false, null).buildCustomSchedule();
    }
}
