/*
 * Sends an away-mode on or off command to every online bulb of a mesh network and tracks progress
 * as a ProcessType published through a PublishSubject. switchAwayMode builds one observable per
 * online bulb, marks the state TurningOn or TuringOff, and hands the list to
 * ExecuteForBulbsHelper. The helper's whole-run completion and failure callbacks both return the
 * state to Pending. It also checks, per bulb, whether the replay schedule timestamp is missing or
 * too old compared with the away-mode timestamp.
 */
package com.dralenix.managers;

import com.dralenix.api.messages.beon.AwayModeMessage;
import com.dralenix.apicontrollers.BeonCommunicationManager;
import com.dralenix.exeptions.ExecuteBulbThrowable;
import com.dralenix.helpers.ExecuteForBulbsHelper;
import com.dralenix.models.ObservableWithDevice;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.utils.Logg;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.subjects.PublishSubject;

public class AwayModeManager {
    private static final String TAG = "AwayModeManager";

    public enum ProcessType {TurningOn, TuringOff, Pending}

    private BeonCommunicationManager beonCommunicationManager;
    private MeshNetwork network;
    private ProcessType processType;

    /**
     * A hot subject: subscribers only see state changes emitted after they subscribe, so
     * getProcessType gives the current value.
     */
    private PublishSubject<ProcessType> processStateSubject;

    private ExecuteForBulbsHelper<AwayModeMessage> setDoorbellSequenceExecutor = new ExecuteForBulbsHelper<>();

    public AwayModeManager(BeonCommunicationManager beonCommunicationManager, MeshNetwork network) {
        processType = ProcessType.Pending;
        processStateSubject = PublishSubject.create();
        this.beonCommunicationManager = beonCommunicationManager;
        this.network = network;
    }

    /**
     * enabled is passed unchanged to each bulb command; only 1 maps to TurningOn, and any other
     * value maps to TuringOff.
     */
    public void switchAwayMode(final int enabled) {
        setDoorbellSequenceExecutor.stop();
        List<BeonBulb> bulbs = network.getBulbs();
        List<ObservableWithDevice<AwayModeMessage>> observableWithDeviceArray = new ArrayList<>();
        for (BeonBulb beonBulb : bulbs) {
            // Offline bulbs are skipped, so a network where every bulb is offline executes an
            // empty list.
            if (!beonBulb.isOffline()) {
                Observable<AwayModeMessage> observableForSetAwayMode = beonCommunicationManager.observableForSetAwayMode(beonBulb.getDeviceId(), enabled);
                observableWithDeviceArray.add(new ObservableWithDevice<>(observableForSetAwayMode, beonBulb));
            }
        }
        // The state is set before execution starts, so observers see the in-progress state before
        // any per-bulb callback.
        setProcessType(enabled == 1 ? ProcessType.TurningOn : ProcessType.TuringOff);
        setDoorbellSequenceExecutor.execute(
                observableWithDeviceArray,
                (message) -> onAwayModeMessageReceived(message),
                (exeptionBulb) -> onAwayModeMessageNotReceived(exeptionBulb),
                () -> onComplete(),
                () -> onFailed());

    }

    public void stop() {
        setDoorbellSequenceExecutor.stop();
    }

    final void onComplete() {
        Logg.d(TAG, "onComplete");
        setProcessType(ProcessType.Pending);
    }

    final void onFailed() {
        Logg.d(TAG, "onFailed");
        setProcessType(ProcessType.Pending);
    }


    /**
     * Per-bulb failures are only logged; the state changes only when the whole run completes or
     * fails.
     */
    final void onAwayModeMessageNotReceived(ExecuteBulbThrowable bulbThrowable) {
        Logg.d(TAG, "onAwayModeMessageNotReceived");
    }

    final void onAwayModeMessageReceived(AwayModeMessage awayModeMessage) {
        Logg.d(TAG, "onAwayModeMessageReceived");
    }

    /**
     * Returns true as soon as one bulb needs an update; an empty bulb list gives false.
     */
    public boolean isUpdateScheduleRequired() {
        List<BeonBulb> bulbs = network.getBulbs();
        for (BeonBulb bulb : bulbs) {
            if (isUpdateScheduleRequired(bulb)) {
                return true;
            }
        }
        return false;
    }

    public boolean isUpdateScheduleRequired(BeonBulb bulb) {
        Date awayModeTime = bulb.getBeonUnit().getAwayModeOnTimestamp();
        Date scheduleTime = bulb.getBeonUnit().getReplayScheduleTimestamp();
        // Example: with away mode at day 10 and the schedule at day 8, the difference is 2 days,
        // which is over the 1-day limit, so an update is required. A schedule newer than the
        // away-mode time gives a negative difference and needs no update.
        if (awayModeTime == null || scheduleTime == null || awayModeTime.getTime() - scheduleTime.getTime() > TimeUnit.DAYS.toMillis(1)) {
            return true;
        }
        return false;
    }

    public ProcessType getProcessType() {
        return processType;
    }

    private void setProcessType(ProcessType processType) {
        this.processType = processType;
        processStateSubject.onNext(this.processType);
    }

    public boolean isInProcess(){
        // Pending is the only state that counts as idle.
        return processType.equals(ProcessType.TuringOff) || processType.equals(ProcessType.TurningOn);
    }

    public PublishSubject<ProcessType> getProcessStateSubject() {
        return processStateSubject;
    }
}
