/*
 * Passes a ScheduleMessage only when its day equals the day given to the constructor. For example,
 * a filter built for day 3 passes day 3 and rejects day 5.
 */
package com.dralenix.api.filters;

import com.dralenix.api.messages.beon.ScheduleMessage;
import com.dralenix.utils.Logg;

import rx.functions.Func1;

public class ScheduleMessageFilter implements Func1<ScheduleMessage, Boolean> {

    private int day;

    public ScheduleMessageFilter(int day) {

        this.day = day;
    }

    @Override
    public Boolean call(ScheduleMessage message) {
        if (message != null) {
            if (message.getDay() == day) {
                return true;
            }
            // Only reached on a mismatch. A null message returns false without logging.
            Logg.d("Received schedule message day: "+message.getDay()+" awaited: "+day);
        }
        return false;
    }
}
