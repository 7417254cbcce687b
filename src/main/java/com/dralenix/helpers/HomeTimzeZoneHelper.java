package com.dralenix.helpers;

import java.util.Date;
import java.util.TimeZone;

public class HomeTimzeZoneHelper {

    /**
     * The current time shifted so that, read in the phone's time zone, it shows the home's wall
     * clock. With no home time zone saved yet, the phone's own time is returned.
     */
    public static Date getHomeTime(String timeZoneId) {
        long now = System.currentTimeMillis();
        if (timeZoneId == null) {
            return new Date(now);
        }
        int homeOffset = TimeZone.getTimeZone(timeZoneId).getOffset(now);
        int phoneOffset = TimeZone.getDefault().getOffset(now);
        return new Date(now + homeOffset - phoneOffset);
    }
}
