package com.dralenix.managers;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The doorbell counterpart of AlarmIgnoreManager. The end of the ignore window is stored through
 * SharedPrefsManager, not in this object.
 */
public class DoorbellIgnoreManager {
    /**
     * Given in minutes, so turning on ignores the doorbell for one minute from now.
     */
    private final static int DOORBELL_IGNORE_DURATION = 1;

    private static DoorbellIgnoreManager ignoreManager;

    public static synchronized DoorbellIgnoreManager getInstance() {
        if (ignoreManager == null) {
            ignoreManager = new DoorbellIgnoreManager();
        }

        return ignoreManager;
    }

    public void turnOnIgnore(){
        long currentTime = Calendar.getInstance().getTimeInMillis();
        Date doorbellIgnoreFinishTime = new Date(currentTime + TimeUnit.MINUTES.toMillis(DOORBELL_IGNORE_DURATION));

        SharedPrefsManager.getInstance().setDoorbellIgnoreFinishTime(doorbellIgnoreFinishTime);
    }

    public void turnOffIgnore(){
        SharedPrefsManager.getInstance().setDoorbellIgnoreFinishTime(null);
    }

    /**
     * True only while now is strictly before the stored end; a null end means off.
     */
    public boolean isIgnoreTurnedOn(){
        Date doorbellIgnoreFinishTime = SharedPrefsManager.getInstance().getDoorbellIgnoreFinishTime();

        return doorbellIgnoreFinishTime != null
                && Calendar.getInstance().getTimeInMillis() < doorbellIgnoreFinishTime.getTime();
    }
}
