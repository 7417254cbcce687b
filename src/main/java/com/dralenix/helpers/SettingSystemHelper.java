/*
 * Brings one bulb in line with the app's stored state by chaining RxJava observables with flatMap,
 * so each step starts only after the one before has emitted. The chain sets the clock, then
 * fetches or reuses firmware and info, then reads status and pushes away-mode and slow-fade only
 * where they differ. It then queries the coprocessor version, resets doorbell and alarm info,
 * writes the default schedule one day at a time, sets the next doorbell sequence slot and finally
 * sets the bootloader lock. A Schedule created in syncDevice collects every per-day reply, and the
 * mesh network's online bulbs decide the doorbell slot.
 */
package com.dralenix.helpers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.dralenix.api.messages.beon.AwayModeMessage;
import com.dralenix.api.messages.beon.BeonFirmwareMessage;
import com.dralenix.api.messages.beon.BootloaderLockMessage;
import com.dralenix.api.messages.beon.DoorbellSequenceMessage;
import com.dralenix.api.messages.beon.InfoMessage;
import com.dralenix.api.messages.beon.ScheduleMessage;
import com.dralenix.api.messages.beon.SlowFadeMessage;
import com.dralenix.api.messages.beon.StatusMessage;
import com.dralenix.apicontrollers.BeonCommunicationManager;
import com.dralenix.apicontrollers.SoundCoprocessorCommunicationManager;
import com.dralenix.managers.DefaultScheduleMaker;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.BeonTime;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.models.beon.Schedule;
import com.dralenix.utils.DayOfWeek;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import rx.Observable;

/**
 * Holds the context and communication managers shared by every step of the sync chain.
 */
public class SettingSystemHelper {
    private MeshNetwork meshNetwork;
    private BeonCommunicationManager beonCommunicationManager;
    private SoundCoprocessorCommunicationManager soundCoprocessorCommunicationManager;
    private Context context;

    public SettingSystemHelper(Context context, MeshNetwork meshNetwork, BeonCommunicationManager beonCommunicationManager, SoundCoprocessorCommunicationManager soundCoprocessorCommunicationManager) {
        this.context = context;
        this.meshNetwork = meshNetwork;
        this.beonCommunicationManager = beonCommunicationManager;
        this.soundCoprocessorCommunicationManager = soundCoprocessorCommunicationManager;
    }

    public Observable<BootloaderLockMessage> syncDevice(BeonBulb beonBulb) {
        // The time is captured once, and the local unit is updated before the device has confirmed
        // the set-time call.
        BeonTime currentBeonTime = new BeonTime(Calendar.getInstance());
        beonBulb.getBeonUnit().setTime(currentBeonTime.getTimeInSeconds());

        // Starts empty and is filled as schedule replies arrive, partly inside
        // setScheduleObservable and partly in the final schedule step below.
        Schedule scheduleFromDevice = new Schedule();
        return beonCommunicationManager.observableForSetTime(beonBulb.getDeviceId(), currentBeonTime)
                .flatMap(message -> getFirmwareVersionObservable(beonBulb))

                .flatMap(message -> getInfoObservable(beonBulb))

                .flatMap(message -> beonCommunicationManager.observableForGetStatus(beonBulb.getDeviceId()))

                .flatMap(message -> getAwayModeAndSlowFadeObservable(beonBulb, message))

                .flatMap(object -> soundCoprocessorCommunicationManager.observableForGetCoprocessorVersion(beonBulb.getDeviceId()))

                .flatMap(message -> soundCoprocessorCommunicationManager.observableForSetDoorbellInfo(beonBulb.getDeviceId(), 255))

                .flatMap(message -> {
                    // The local confidence is reset only after the doorbell info request has
                    // emitted.
                    beonBulb.getSoundCoprocessor().setDoorbellConfidence(0);
                    return soundCoprocessorCommunicationManager.observableForSetAlarmInfo(beonBulb.getDeviceId(), 255, 0, 0);
                })

                .flatMap(message -> {
                    beonBulb.getSoundCoprocessor().setAlarmConfidence(0);
                    return setScheduleObservable(beonBulb, scheduleFromDevice);
                })

                .flatMap(message -> {
                    // setScheduleObservable records every reply except the last one, so the last
                    // day's reply is added here before the replay schedule is read.
                    scheduleFromDevice.add(message.getDay(), message.getDailyLightingBitmap());
                    beonBulb.getBeonUnit().setReplaySchedule(scheduleFromDevice.getReplaySchedule());
                    beonBulb.getBeonUnit().setReplayScheduleTimestamp(new Date());
                    return getObservableForSetDoorbellSequence(beonBulb);
                })

                .flatMap(message -> beonCommunicationManager.observableForSetBootloaderLock(beonBulb.getDeviceId(), 1));
    }

    @NonNull
    private Observable<? extends DoorbellSequenceMessage> getObservableForSetDoorbellSequence(BeonBulb beonBulb) {
        Pair<Integer, Integer> nextSequence = getNextSequence();
        // The device call takes the on-time before the delay, so the pair's elements are passed in
        // reverse order.
        return beonCommunicationManager.observableForSetDoorbellSequence(beonBulb.getDeviceId(), nextSequence.second, nextSequence.first);
    }

    // Delay (first) and on-time (second) following the latest enabled doorbell sequence;
    // (0, 0) when the remaining on-time would drop below 180.
    private Pair<Integer, Integer> getNextSequence() {
        Integer doorbellSequenceInterval = meshNetwork.getDoorbellSequenceInterval();
        // The default used when no online bulb has its sequence enabled is as follows. With an
        // interval of 10 and 3 online bulbs it is 180 + 60 = 240, which yields delay 10 and
        // on-time 220.
        Integer currentDoorbellONTime = 180 + 2 * doorbellSequenceInterval * meshNetwork.getOnlineBulbs().size();
        int currentDoorbellONDelay = 0;
        for (BeonBulb beonBulb : meshNetwork.getOnlineBulbs()) {
            Integer doorbellONDelay = beonBulb.getBeonUnit().getDoorbellONDelay();
            // A missing delay counts as 0, so such a bulb can still be picked when every other
            // delay is also 0.
            if (doorbellONDelay == null) {
                doorbellONDelay = 0;
            }
            // Because the test is >=, when bulbs tie on delay the one visited last sets the
            // on-time.
            if (beonBulb.getBeonUnit().isDoorbellSequenceTurnedOn() && doorbellONDelay >= currentDoorbellONDelay) {
                currentDoorbellONDelay = doorbellONDelay;
                Integer doorbellONTime = beonBulb.getBeonUnit().getDoorbellONTime();
                // A missing on-time becomes 0, which always fails the 180 check below and gives
                // (0, 0).
                currentDoorbellONTime = doorbellONTime == null ? 0 : doorbellONTime;
            }
        }
        // For example, an on-time of 190 with an interval of 10 leaves 170, which is below 180 and
        // gives (0, 0).
        boolean isOverlappingWithMaxAllowedTime = currentDoorbellONTime - 2 * doorbellSequenceInterval < 180;
        return isOverlappingWithMaxAllowedTime ? new Pair<>(0, 0) : new Pair<>(currentDoorbellONDelay + doorbellSequenceInterval, currentDoorbellONTime - 2 * doorbellSequenceInterval);
    }

    @NonNull
    private Observable<? extends Boolean> getAwayModeAndSlowFadeObservable(BeonBulb beonBulb, StatusMessage statusMessage) {
        // zip waits until both the away-mode and slow-fade observables emit, then emits true. The
        // next flatMap ignores that value.
        return Observable.zip(getAwayModeObservable(beonBulb, statusMessage), getSlowFadeModeObservable(beonBulb, statusMessage), (awayModeMessage, slowFadeMessage) -> true);
    }

    @NonNull
    private Observable<? extends AwayModeMessage> getAwayModeObservable(BeonBulb beonBulb, StatusMessage statusMessage) {
        // A missing stored away mode is treated as 0, and that value is both compared and sent.
        Integer awayModeFromSystem = beonBulb.getBeonUnit().getAwayMode();
        if (awayModeFromSystem == null) {
            awayModeFromSystem = 0;
        }
        // The device is written only on a mismatch. Otherwise a locally built message stands in so
        // the zip still gets an emission.
        return !Objects.equals(awayModeFromSystem, statusMessage.getAwayMode()) ?
                beonCommunicationManager.observableForSetAwayMode(beonBulb.getDeviceId(), awayModeFromSystem) :
                Observable.just(new AwayModeMessage(beonBulb.getDeviceId(), 0, 0, 0, awayModeFromSystem));
    }

    @NonNull
    private Observable<? extends SlowFadeMessage> getSlowFadeModeObservable(BeonBulb beonBulb, StatusMessage statusMessage) {
        Integer slowFadeMode = beonBulb.getBeonUnit().getSlowFadeMode();
        // The status value is cast to int so that Objects.equals compares two boxed Integers.
        return !Objects.equals(slowFadeMode, (int) statusMessage.getSlowFade()) ?
                beonCommunicationManager.observableForSetSlowFade(beonBulb.getDeviceId(), slowFadeMode) :
                Observable.just(new SlowFadeMessage(beonBulb.getDeviceId(), 0, 0, 0, slowFadeMode));
    }

    @NonNull
    private Observable<? extends InfoMessage> getInfoObservable(BeonBulb beonBulb) {
        String address = beonBulb.getBeonUnit().getAddress();
        Integer model = beonBulb.getBeonUnit().getModel();
        model = model == null ? 0 : model;

        // The device is queried only when no address is stored. Otherwise the stored address and
        // model, with the model defaulting to 0, are wrapped without any device traffic.
        return address == null ? beonCommunicationManager.observableForGetInfo(beonBulb.getDeviceId()) :
                Observable.just(new InfoMessage(beonBulb.getDeviceId(), 0, 0, 0, model, address));
    }

    @NonNull
    private Observable<? extends BeonFirmwareMessage> getFirmwareVersionObservable(BeonBulb beonBulb) {
        String version = beonBulb.getBeonUnit().getVersion();
        // The firmware is read from the device only when no version is stored yet.
        return version == null ? beonCommunicationManager.observableForGetFirmwareVersion(beonBulb.getDeviceId()) : Observable.just(new BeonFirmwareMessage(version));
    }

    @NonNull
    private Observable<? extends ScheduleMessage> setScheduleObservable(BeonBulb beonBulb, Schedule scheduleFromDevice) {
        // Day 0 is sent first, and each later day is sent only after the reply for the previous
        // day arrives.
        Schedule defaultSchedule = new DefaultScheduleMaker(context).create(beonBulb.getDeviceId());
        Observable<? extends ScheduleMessage> receivedObservable = beonCommunicationManager.observableForSetSchedule(beonBulb.getDeviceId(), 0, defaultSchedule.getBitmap(0));
        for (int dayNumber = 1; dayNumber < DayOfWeek.values().length; dayNumber++) {
            final int finalDayNumber = dayNumber;
            // The reply added here belongs to the day just sent, so the reply for the final day is
            // left for the caller.
            receivedObservable = receivedObservable.flatMap(message -> {
                scheduleFromDevice.add(message.getDay(), message.getDailyLightingBitmap());
                return beonCommunicationManager.observableForSetSchedule(beonBulb.getDeviceId(), finalDayNumber, defaultSchedule.getBitmap(finalDayNumber));
            });
        }
        return receivedObservable;
    }
}
