/*
 * Sets up a ScheduleView with a 12-hour window at a given date, or at the current time when the
 * date is null. initScheduleView attaches the offline and edit listeners. updateScheduleView
 * builds a map from each bulb of a mesh network to its replay intervals and passes that map to the
 * view.
 */
package com.dralenix.helpers;

import com.dralenix.listeners.SimpleOnClickListener;
import com.dralenix.models.Interval;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.models.beon.ReplayInterval;
import com.dralenix.ui.views.ScheduleView;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScheduleViewHelper {
    public static void updateScheduleView(ScheduleView scheduleView, MeshNetwork network, boolean forceUpdateIntervals, Date currentDate) {
        if (scheduleView != null) {
            scheduleView.setCurrentDate(currentDate == null ? new Date() : currentDate);
            scheduleView.setNumberOfVisibleHours(12);
            // LinkedHashMap keeps the bulbs in the network's order. Skipped bulbs get no entry at
            // all, not an empty list.
            Map<BeonBulb, List<Interval>> intervalsMap = new LinkedHashMap<>();

            for (BeonBulb bulb : network.getBulbs()) {
                // forceUpdateIntervals includes every bulb. Otherwise a bulb is included only when
                // it is online with a nonzero AC state and a nonzero away mode.
                if (forceUpdateIntervals || isAwayModeActivated(bulb)) {
                    List<Interval> intervals = getIntervals(bulb.getBeonUnit().getReplaySchedule(), bulb);
                    intervalsMap.put(bulb, intervals);
                }
            }

            scheduleView.setIntervals(intervalsMap);
        }
    }

    private static boolean isAwayModeActivated(BeonBulb beonBulb) {
        return !beonBulb.isOffline()
                && beonBulb.getBeonUnit().getAcState().intValue() != 0
                && beonBulb.getBeonUnit().getAwayMode().intValue() != 0;
    }

    /**
     * A null schedule gives an empty list. Each replay interval keeps its start time, takes its
     * stop time from ReplayInterval.normalizedStopTime, and carries the bulb's customized flag, so
     * all intervals of one bulb share that flag.
     */
    private static List<Interval> getIntervals(List<ReplayInterval> replayIntervals, BeonBulb bulb) {
        List<Interval> intervals;

        if (replayIntervals == null) {
            intervals = new ArrayList<>();
        } else {
            intervals = new ArrayList<>();
            boolean isScheduleCustomized = bulb.getBeonUnit().isReplayScheduleCustomized();

            for (ReplayInterval replayInterval : replayIntervals) {
                Interval interval = new Interval(
                        replayInterval.getStartTime(),
                        ReplayInterval.normalizedStopTime(replayInterval),
                        isScheduleCustomized
                );

                intervals.add(interval);
            }
        }

        return intervals;
    }

    public static void initScheduleView(ScheduleView scheduleView, Date currentDate, SimpleOnClickListener offlineButtonClickListener, ScheduleView.OnEditButtonClickListener editButtonClickListener) {
        scheduleView.setCurrentDate(currentDate == null ? new Date() : currentDate);
        scheduleView.setNumberOfVisibleHours(12);
        scheduleView.setOnOfflineButtonClickListener(offlineButtonClickListener);

        // Editing is turned on only when a listener is supplied; a null listener turns it off
        // explicitly.
        if (editButtonClickListener != null) {
            scheduleView.setEditEnabled(true);
            scheduleView.setOnEditButtonClickListener(editButtonClickListener);
        } else {
            scheduleView.setEditEnabled(false);
        }

    }


}
