/*
 * Runs a timed welcome-home light session over a list of bulbs. turnOn resets all state, starts a
 * one-second timer and sends a command to each online bulb: legacy units get a CSR light level of
 * 255, others get a welcome-home message carrying the duration. Each successful response records
 * the device id and notifies the listener. On the main thread, the timer dims legacy bulbs whose
 * acState is 0 once near the end, then calls turnOff, which cancels pending requests and powers
 * off every online bulb whose acState is 0.
 */
package com.dralenix.managers;

import com.dralenix.api.messages.beon.WelcomeHomeMessage;
import com.dralenix.api.messages.csr.CsrLightLevelMessage;
import com.dralenix.api.messages.csr.CsrPowerStateMessage;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.apicontrollers.BeonCommunicationManager;
import com.dralenix.apicontrollers.CsrCommunicationManager;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.utils.Logg;
import com.calterex.csrmesh2.PowerState;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscription;

public class WelcomeHomeManager {

    private static final String TAG = "WelcomeHomeManager";
    /**
     * Three minutes, which is 180 seconds; used both as the timer length and as the duration sent
     * to non-legacy bulbs.
     */
    public static final Integer DURATION_SECONDS = (int)TimeUnit.MINUTES.toSeconds(3);
    /**
     * Length of the dimming window before the end; with 180 seconds, dimming starts at tick 150.
     */
    private static final Integer SAVING_SECONDS = 30;
    /**
     * On the same scale where 255 is used as full brightness, 76/255 is about 0.298.
     */
    private static final int BATTERY_SAVING_LIGHT_LEVEL = 76; //30%
    private CsrCommunicationManager csrCommunicationManager;
    private BeonCommunicationManager beonCommunicationManager;
    private List<Subscription> welcomeHomeSubscriptions = new ArrayList<>();
    private List<BeonBulb> devices = new ArrayList<>();
    /**
     * Filled only by onResponseReceived and reset only by clear, so ids stay reported after
     * turnOff until the next turnOn.
     */
    private Set<Integer> idsOfDevicesWithWelcomeHomeMode = new HashSet<>();
    private boolean started;
    private boolean reduced;
    private OnResponseReceivedListener onResponseReceivedListener;
    private Subscription timerSubscription;
    private MeshNetwork meshNetwork;
    /**
     * Epoch milliseconds, written only when a new timer starts.
     */
    private long startTime;
    private long stopTime;

    public WelcomeHomeManager(CsrCommunicationManager csrCommunicationManager, BeonCommunicationManager beonCommunicationManager, MeshNetwork meshNetwork) {
        this.csrCommunicationManager = csrCommunicationManager;
        this.beonCommunicationManager = beonCommunicationManager;
        this.meshNetwork = meshNetwork;
    }

    /**
     * Counts only recorded ids whose bulb is still in the mesh network and online at call time, so
     * the result can be smaller than the set's size.
     */
    public int getNumberOfBulbsWithWelcomeHomeMode() {
        int count = 0;
        for (Integer id : idsOfDevicesWithWelcomeHomeMode) {
            BeonBulb bulb = meshNetwork.getBulb(id);
            if (bulb != null && !bulb.isOffline()) {
                count++;
            }
        }
        return count;
    }

    public void setOnResponseReceivedListener(OnResponseReceivedListener onResponseReceivedListener) {
        this.onResponseReceivedListener = onResponseReceivedListener;

    }

    /**
     * clear() stops the timer, which sets started to false, so the check below passes and calling
     * this during a session restarts it with the new list.
     */
    public void turnOn(List<BeonBulb> devices, CsrCommunicationManager csrCommunicationManager, BeonCommunicationManager beonCommunicationManager) {
        clear();
        this.beonCommunicationManager = beonCommunicationManager;
        this.csrCommunicationManager = csrCommunicationManager;
        this.devices = devices;
        if (!started) {
            Logg.v(TAG, "turnOn");
            startTimer();
            sendWelcomeHomeForAll(devices);
        }
    }

    private void sendWelcomeHomeForAll(List<BeonBulb> beonBulbs) {
        // Offline bulbs get no request and no subscription.
        Observable.from(beonBulbs).forEach(beonBulb -> {
            if (!beonBulb.isOffline()) {
                turnOnWelcomeHome(beonBulb);
            }
        });
    }

    public void turnOnWelcomeHome(BeonBulb beonBulb) {
        Subscription subscription;
        // The legacy path only sets the level here; the power-on request follows in
        // setLightLevelSuccess.
        if (beonBulb.getBeonUnit().isLegacy(null)) {
            subscription = csrCommunicationManager.observableForSetLightLevel(beonBulb.getDeviceId(), 255).compose(Transformers.io())
                .subscribe(csrLightLevelMessage -> setLightLevelSuccess(csrLightLevelMessage), e -> turnOnWelcomeHomeError(e));
        } else {
            subscription = beonCommunicationManager.observableForSendWelcomeHome(beonBulb.getDeviceId(), DURATION_SECONDS)
                .compose(Transformers.io()).subscribe(welcomeHomeMessage -> turnOnWelcomeHomeSuccess(welcomeHomeMessage), e -> turnOnWelcomeHomeError(e));
        }
        // Kept so that turnOff and clear can unsubscribe requests still pending.
        welcomeHomeSubscriptions.add(subscription);
    }

    /**
     * Unlike dimming, this applies to legacy and non-legacy bulbs alike; a failure on one bulb is
     * logged and the loop goes on.
     */
    private void turnOffDevicesWithoutAC(List<BeonBulb> devices) {
        Logg.d(TAG, "turnOffDevicesWithoutAC");
        for (BeonBulb bulb : devices) {
            Integer acState = bulb.getBeonUnit().getAcState();
            if (acState != null && !bulb.isOffline() && (acState.equals(0))) {
                try {
                    csrCommunicationManager.getCsrApi().setPowerState(bulb.getDeviceId(), PowerState.OFF, true);
                } catch (Exception e) {
                    Logg.e(e.getMessage());
                }
            }
        }
    }

    /**
     * Only online legacy bulbs with acState 0 are dimmed; a null acState skips the bulb.
     */
    private void reduceLightLevelForDevicesWithoutAC(List<BeonBulb> devices) {
        for (BeonBulb bulb : devices) {
            Integer acState = bulb.getBeonUnit().getAcState();
            boolean isLegacy = bulb.getBeonUnit().isLegacy(null);
            if (acState != null && !bulb.isOffline() && isLegacy && (acState.equals(0))) {
                Logg.d("Reducing light level - deviceId: " + bulb.getDeviceId());
                try {
                    csrCommunicationManager.getCsrApi().setLightLevel(bulb.getDeviceId(), BATTERY_SAVING_LIGHT_LEVEL, true);
                } catch (Exception e) {
                    Logg.e(e.getMessage());
                }
            }
        }
    }

    final void turnOnWelcomeHomeSuccess(WelcomeHomeMessage welcomeHomeMessage) {
        Logg.v(TAG, welcomeHomeMessage.getString());
        onResponseReceived(welcomeHomeMessage.getDeviceId());
    }

    private void settingPowerStateOnSuccess(CsrPowerStateMessage csrPowerStateMessage) {
        Logg.v(TAG, csrPowerStateMessage.getString());
    }

    /**
     * The id is recorded before the power-on request, so it stays counted even if that request
     * throws.
     */
    final void setLightLevelSuccess(CsrLightLevelMessage csrLightLevelMessage) {
        Logg.v(TAG, csrLightLevelMessage.getString());
        onResponseReceived(csrLightLevelMessage.getDeviceId());
        try {
            csrCommunicationManager.getCsrApi().setPowerState(csrLightLevelMessage.getDeviceId(), PowerState.ON, false);
        } catch (Exception e) {
            Logg.e(e.getMessage());
        }
    }

    /**
     * Responses for bulbs that are no longer in the network or are offline are dropped without
     * notifying the listener.
     */
    private void onResponseReceived(int deviceId) {
        BeonBulb bulb = meshNetwork.getBulb(deviceId);
        if (bulb != null && !bulb.isOffline()) {
            idsOfDevicesWithWelcomeHomeMode.add(deviceId);
            if (onResponseReceivedListener != null) {
                onResponseReceivedListener.onReceived();
            }
        }
    }

    /**
     * The bulb's id is not recorded on failure, so it is not counted as being in welcome-home
     * mode.
     */
    final void turnOnWelcomeHomeError(Throwable e) {
        Logg.v(TAG, "TurningWelcomeHomeOnError. Error");
    }

    private void startTimer() {
        if (!started) {
            Logg.v(TAG, "startTimer");
            startTime = Calendar.getInstance().getTimeInMillis();
            // For example, a startTime of 1,000 ms gives a stopTime of 181,000 ms.
            stopTime = startTime + TimeUnit.SECONDS.toMillis(DURATION_SECONDS);
            // interval emits 0, 1, 2, … at one-second spacing, so tick n arrives at about n+1
            // seconds; errors are ignored.
            timerSubscription = Observable.interval(1L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            seconds -> onTimerTick(seconds),
                            throwable -> {
                            });
            started = true;
            reduced = false;
        }
    }

    final void onTimerTick(Long seconds) {
        // Tick 179 arrives at about 180 seconds and ends the session; ticks 150 to 178 fall in the
        // dimming window, and the reduced flag limits dimming to the first of them.
        if (seconds + 1 >= DURATION_SECONDS) {
            turnOff();
        } else if (!reduced && seconds >= DURATION_SECONDS - SAVING_SECONDS) {
            reduceLightLevelForDevicesWithoutAC(devices);
            reduced = true;
        }
    }

    private void stopTimer() {
        Logg.v(TAG, "stopTimer");
        started = false;
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
    }

    /**
     * The device list and recorded ids are kept, so a later call still powers off the last
     * session's bulbs whose acState is 0.
     */
    public void turnOff() {
        Logg.v(TAG, "turnOff");
        stopTimer();
        for (Subscription subscription : welcomeHomeSubscriptions) {
            subscription.unsubscribe();
        }
        turnOffDevicesWithoutAC(devices);

        started = false;
    }

    /**
     * New collections replace the old ones, so a list passed in by a caller is never cleared.
     */
    private void clear() {
        stopTimer();
        for (Subscription subscription : welcomeHomeSubscriptions) {
            subscription.unsubscribe();
        }
        idsOfDevicesWithWelcomeHomeMode = new HashSet<>();
        welcomeHomeSubscriptions = new ArrayList<>();
        devices = new ArrayList<>();
    }

    public boolean isWelcomeHomeTurnedOn(Integer deviceId) {
        return idsOfDevicesWithWelcomeHomeMode.contains(deviceId);
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Called once for each successful response from an online bulb, on the thread that delivers
     * the response.
     */
    public interface OnResponseReceivedListener {
        void onReceived();
    }
}
