/*
 * Runs a timed preview of the doorbell light sequence across a list of bulbs. prepare sends a zero
 * light level and notifies the listener. start schedules on and off timers for each bulb whose
 * sequence is enabled, plus one final timer that calls stop two seconds after the longest sequence
 * ends. stop cancels every pending timer and sets each online bulb back to the level given by its
 * acState, running those requests through a SynchronousObservableExecutor. When that executor
 * completes, onStop clears the started flag and notifies the listener. The timers, the executor
 * and the started flag are shared state that stop and onStop reset.
 */
package com.dralenix.ui.securitylighting;

import com.dralenix.api.messages.csr.CsrLightLevelMessage;
import com.dralenix.apicontrollers.CsrCommunicationManager;
import com.dralenix.helpers.SynchronousObservableExecutor;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.utils.Logg;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.SubscriptionList;

public class DoorbellSequencePreviewHelper {

    /**
     * Set true by start and onStart, and cleared only in onStop, so it stays true until the
     * restore finishes or onCancelingInterrupt is called.
     */
    private boolean started;
    private List<BeonBulb> beonBulbs;
    /**
     * Holds every pending timer, so one unsubscribe cancels the whole preview.
     */
    private SubscriptionList subscriptions = new SubscriptionList();

    private CsrCommunicationManager csrCommunicationManager;
    private SynchronousObservableExecutor<Object> synchronousObservableExecutor;
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public DoorbellSequencePreviewHelper(CsrCommunicationManager csrCommunicationManager, List<BeonBulb> beonBulbs) {
        this.csrCommunicationManager = csrCommunicationManager;
        this.beonBulbs = beonBulbs;
    }

    public boolean isStarted() {
        return started;
    }

    public void prepare() {
        // Failures are only logged, so onPrepare still reaches the listener even if the level
        // cannot be sent.
        try {
            csrCommunicationManager.getCsrApi().setLightLevel(0, 0, false);
        } catch (Exception e) {
            Logg.e(e.getMessage());
        }
        onPrepare();
    }

    private void onPrepare() {
        if (listener != null) {
            listener.onPrepare();
        }
    }

    public void start() {
        // A repeated start while running schedules nothing new and only notifies the listener
        // again.
        if (started) {
            onStart();
            return;
        }
        long warningTime = 0;
        for (BeonBulb beonBulb : beonBulbs) {
            Integer delay = beonBulb.getBeonUnit().getDoorbellONDelay();
            Integer onTime = beonBulb.getBeonUnit().getDoorbellONTime();
            boolean enabled = beonBulb.getBeonUnit().isDoorbellSequenceTurnedOn();

            if (enabled) {
                // A bulb with delay 3 and onTime 5 ends at 8 s; with another bulb ending at 4 s,
                // warningTime is 8 and the final stop fires at 10 s.
                long time = delay + onTime;
                if (time > warningTime) {
                    warningTime = time;
                }
                schedule(beonBulb.getDeviceId(), delay, onTime);
            }
        }
        // If no bulb is enabled, stop runs at once and started stays false.
        if (warningTime == 0) {
            stop();
            return;
        }
        started = true;

        // stop the preview a couple of seconds after the longest sequence ends
        subscriptions.add(Observable.timer(warningTime + 2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    stop();
                }, throwable -> {

                }));

        onStart();
    }

    private void onStart() {
        started = true;
        if (listener != null) {
            listener.onStart();
        }
    }

    public void stop() {
        // Cancels pending timers and any earlier restore before queuing new ones.
        removeAllSubscriptions();
        List<Observable> observables = new ArrayList<>();
        for (BeonBulb beonBulb : beonBulbs) {
            Integer acState = beonBulb.getBeonUnit().getAcState();
            // A null acState counts as off; only the value 1 restores full level.
            boolean shouldTurnOn = acState != null ? acState == 1 : false;
            // Offline bulbs get no restore request.
            if (!beonBulb.isOffline()) {
                observables.add(switchObservable(beonBulb.getDeviceId(), shouldTurnOn));
            }
        }
        synchronousObservableExecutor = new SynchronousObservableExecutor<>();
        synchronousObservableExecutor.execute(observables,
                result -> {

                },
                throwable -> {
                    // Errors are only logged, so on this path onStop and listener.onStop are not
                    // reached.
                    onError(throwable);
                },
                () -> {
                    // onStop runs only once every restore request has completed.
                    onStop();
                });
    }

    void onStop() {
        started = false;
        // Clearing again here lets onCancelingInterrupt cancel timers and a running restore
        // without going through stop.
        removeAllSubscriptions();
        if (listener != null) {
            listener.onStop();
        }
    }

    public void onCancelingInterrupt() {
        onStop();
    }

    private void switchOn(int deviceId) {
        try {
            csrCommunicationManager.getCsrApi().setLightLevel(deviceId, 255, true);
        } catch (Exception e) {
            Logg.e(e.getMessage());
        }
    }

    private void switchOff(int deviceId) {
        try {
            csrCommunicationManager.getCsrApi().setLightLevel(deviceId, 0, true);
        } catch (Exception e) {
            Logg.e(e.getMessage());
        }
    }

    private Observable<CsrLightLevelMessage> switchObservable(int deviceId, boolean shouldTurnOn) {
        // 255 is the full level the preview uses, and 0 is off.
        int level = shouldTurnOn ? 255 : 0;
        return csrCommunicationManager.observableForSetLightLevel(deviceId, level);
    }

    private void schedule(int deviceId, int delay, int onTime) {
        subscriptions.add(Observable.timer(delay, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    switchOn(deviceId);
                }, throwable -> {

                }));
        // Both timers count from the same moment, so the bulb stays lit for onTime seconds; with
        // delay 2 and onTime 4 it turns on at 2 s and off at 6 s.
        subscriptions.add(Observable.timer(delay + onTime, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    switchOff(deviceId);
                }, throwable -> {

                }));
    }

    public void removeAllSubscriptions() {
        if (synchronousObservableExecutor != null) {
            synchronousObservableExecutor.stop();
        }
        subscriptions.unsubscribe();
        // A fresh list is needed because an unsubscribed SubscriptionList immediately unsubscribes
        // anything added to it later.
        subscriptions = new SubscriptionList();
    }

    void onError(Throwable throwable) {
        Logg.e(throwable.getMessage());
    }

    public interface Listener {
        void onPrepare();

        void onStart();

        void onStop();
    }
}
