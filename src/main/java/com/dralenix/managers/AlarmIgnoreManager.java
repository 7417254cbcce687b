/*
 * Keeps a time-limited window during which alarms are ignored, stored as a finish time through
 * SharedPrefsManager rather than in this object. turnOnAlarmIgnore sets the finish time one minute
 * ahead of now, turnOffAlarmIgnore clears it to null, and isAlarmIgnoreTurnedOn reports whether
 * the current time is still before the stored finish time.
 */
package com.dralenix.managers;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AlarmIgnoreManager {
    /**
     * Length of the ignore window, in minutes.
     */
    private final static int ALARM_IGNORE_DURATION = 1;

    private static AlarmIgnoreManager ignoreManager;

    public static synchronized AlarmIgnoreManager getInstance() {
        if (ignoreManager == null) {
            ignoreManager = new AlarmIgnoreManager();
        }

        return ignoreManager;
    }

    public void turnOnAlarmIgnore(){
        long currentTime = Calendar.getInstance().getTimeInMillis();
        Date beonAlarmIgnoreFinishTime = new Date(currentTime + TimeUnit.MINUTES.toMillis(ALARM_IGNORE_DURATION));

        SharedPrefsManager.getInstance().setAlarmIgnoreFinishTime(beonAlarmIgnoreFinishTime);
    }

    public void turnOffAlarmIgnore(){
        SharedPrefsManager.getInstance().setAlarmIgnoreFinishTime(null);
    }

    public boolean isAlarmIgnoreTurnedOn(){
        Date beonAlarmIgnoreFinishTime = SharedPrefsManager.getInstance().getAlarmIgnoreFinishTime();

        if(beonAlarmIgnoreFinishTime != null){
            Calendar calendar = Calendar.getInstance();

            Date currentTime = new Date(calendar.getTimeInMillis());

            // Strictly before: at exactly the finish millisecond the window already counts as
            // over.
            if(currentTime.getTime() < beonAlarmIgnoreFinishTime.getTime()){
                return true;
            }
        }

        return false;
    }

}
