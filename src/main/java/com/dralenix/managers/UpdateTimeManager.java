/*
 * Keeps bulb clocks in line with the phone. isUpdateNeeded compares a bulb's stored time with the
 * phone's current time. update sends the phone time to one bulb and tracks bulbs with a request in
 * flight, so one device ID gets only one concurrent request. A bulb leaves that list on success or
 * on failure.
 */
package com.dralenix.managers;

import com.dralenix.api.messages.beon.TimeMessage;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.apicontrollers.BeonCommunicationManager;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.BeonTime;
import com.dralenix.utils.Logg;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class UpdateTimeManager {
    private static final String TAG = "UpdateTimeManager";

    private List<BeonBulb> beonBulbs = new ArrayList<>();
    private BeonCommunicationManager beonCommunicationManager;
    /**
     * Five minutes expressed as 300 seconds, the largest drift allowed.
     */
    private static final int MAX_TIME_DIFFERENCE = (int) TimeUnit.MINUTES.toSeconds(5);

    public UpdateTimeManager(BeonCommunicationManager beonCommunicationManager) {
        this.beonCommunicationManager = beonCommunicationManager;
    }

    public static boolean isUpdateNeeded(BeonBulb beonBulb, String timeZoneId) {
        boolean result = false;
        if (beonBulb != null) {
            BeonTime currentTime = new BeonTime(Calendar.getInstance());
            int phoneTime = currentTime.getTimeInSeconds();
            int beonTimeLocal = beonBulb.getBeonUnit().getTime();
            int diffTime = Math.abs(beonTimeLocal - phoneTime);

            // One week is subtracted once. For example, a difference of 604,900 seconds becomes
            // 100, which is within 300 and so needs no update. A gap over two weeks stays above
            // one week.
            if (diffTime >= TimeUnit.DAYS.toSeconds(7)) {
                // if difference is equal to or more than 7 days
                diffTime -= TimeUnit.DAYS.toSeconds(7);
            }

            // An update is considered only when no zone ID is given or it matches the phone's
            // default zone. It is then needed when the bulb time is 0 or the drift exceeds 300
            // seconds.
            if ((timeZoneId == null || TimeZone.getDefault().getID().equals(timeZoneId)) && (beonTimeLocal == 0 || diffTime > MAX_TIME_DIFFERENCE)) {
                result = true;
            }
        }
        return result;
    }

    private void onError(Throwable throwable) {
        Logg.e(TAG, throwable.getMessage());
    }

    public void stop() {
        onFinish();
    }

    private void onFinish() {
    }


    private boolean contains(Integer deviceId) {
        for (BeonBulb beonBulb : beonBulbs) {
            // Bulbs are matched by device ID with equals, not by object identity.
            if (beonBulb.getDeviceId().equals(deviceId)) {
                return true;
            }
        }
        return false;
    }

    public void update(final BeonBulb beonBulb) {
        // A null bulb, or one whose device ID already has a request in flight, is skipped.
        if (beonBulb == null || contains(beonBulb.getDeviceId()))
            return;

        Logg.d("update time started for bulb: " + beonBulb.getDeviceId());

        // Added before subscribing, so a repeated call for the same bulb while the request is
        // pending returns early.
        beonBulbs.add(beonBulb);
        BeonTime beonTime = new BeonTime(Calendar.getInstance());

        beonCommunicationManager.observableForSetTime(beonBulb.getDeviceId(), beonTime)
            .compose(Transformers.io())
            .subscribe(timeMessage -> onSuccess(timeMessage, beonBulb),
                throwable -> onFailure(throwable, beonBulb));
    }

    private void onFailure(Throwable throwable, BeonBulb beonBulb) {
        onError(throwable);
        // Removed on failure as well, so a later update call can retry this bulb.
        beonBulbs.remove(beonBulb);
    }

    private void onSuccess(TimeMessage timeMessage, BeonBulb beonBulb) {
        Logg.d("");
        beonBulbs.remove(beonBulb);
    }
}
