/*
 * Wraps a list of Schedule objects: numberOfTypes gives zero for a null list, and getIntervals
 * gives null when the list is null or the index is at or past its end.
 */
package com.dralenix.models.beon;

import java.util.ArrayList;
import java.util.List;

public class ScheduleObject  {

    private final String defaultIntervalsTitle = "Bulb ";

    private List<Schedule> schedule = new ArrayList<>();


    public List<Schedule> getSchedule() {
        return schedule;
    }

    public int numberOfTypes() {
        if (schedule == null) {
            return 0;
        } else
            return schedule.size();
    }

    public Schedule getIntervals(int index) {
        if (schedule != null && index < schedule.size()) {
            return schedule.get(index);
        }
        return null;
    }

}
