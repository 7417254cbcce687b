/*
 * Runs sound training on bulbs in a mesh network, then sends threshold information to each bulb
 * that trained successfully and shows a success or failure screen. Subclasses start and cancel
 * training and pass incoming messages to onTrainStarted, onTrainingComplete and
 * onStartTrainingTimeOut. Each online bulb that reports a start is tracked with a 40-second timer
 * until it completes or times out. Once no device is waiting, trainingStepFinished either ends the
 * session or runs setThresholdForAll, whose replies reach onInfoResponse and onInfoResponseError
 * before infoSettingIsFinished picks the screen using isSystemTrained.
 */
package com.dralenix.managers.training;

import com.dralenix.api.messages.soundcoprocessor.ISetSoundInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.ITrainingCompleteMessage;
import com.dralenix.api.messages.soundcoprocessor.ITrainingStartedMessage;
import com.dralenix.exeptions.ExecuteBulbThrowable;
import com.dralenix.helpers.ExecuteForBulbsHelper;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.models.ObservableWithDevice;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.units.SoundCoprocessorUnit;
import com.dralenix.utils.Logg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscription;

public abstract class TrainingManager {

    private static final String TAG = "TrainingManager";

    /**
     * Notified once at the start of each setThresholdForAll run, before any threshold message goes
     * out.
     */
    private OnStartThresholdSetting onStartThresholdSetting;
    /**
     * Replaced with a new helper every time setThresholdForAll runs.
     */
    private ExecuteForBulbsHelper<ISetSoundInformationMessage> setThresholdExecutor;
    protected com.dralenix.apicontrollers.SoundCoprocessorCommunicationManager soundCoprocessorCommunicationManager;
    /**
     * Holds the subscriptions that removeAllSubscriptions unsubscribes. Subclasses can add to it
     * because it is protected.
     */
    protected List<Subscription> subscriptions = new ArrayList<>();
    /**
     * Bulbs that reported training status 0 and still need their threshold information set. A bulb
     * leaves the list on any info reply, on an info error, or on a failed training.
     */
    protected List<BeonBulb> devicesWaitingForThreshold = new ArrayList<>();
    /**
     * Set only by pause, so that a later resume shows the result instead of starting training
     * again.
     */
    private boolean isTrainingInterrupted = false;
    /**
     * Device ids that reported training started but have not yet completed or timed out. When this
     * set becomes empty, the session moves on to trainingStepFinished.
     */
    private Set<Integer> waitingForTrainingCompleteDevices = new HashSet<>();
    protected com.dralenix.models.beon.MeshNetwork meshNetwork;
    /**
     * Per-device timeout subscriptions, keyed by device id so that stopTimer can cancel a single
     * device.
     */
    private Map<Integer, Subscription> timers = new HashMap<>();
    protected com.dralenix.ui.MainActivity mainActivity;

    public interface OnTrainingResultListener {
        void onSuccess();
        void onError();
    }

    public TrainingManager(com.dralenix.apicontrollers.SoundCoprocessorCommunicationManager soundCoprocessorCommunicationManager,
                           com.dralenix.models.beon.MeshNetwork meshNetwork, com.dralenix.ui.MainActivity mainActivity) {
        this.soundCoprocessorCommunicationManager = soundCoprocessorCommunicationManager;
        this.meshNetwork = meshNetwork;
        this.mainActivity = mainActivity;
    }

    public interface OnStartThresholdSetting {
        void onStarted();
    }

    public void setOnStartThresholdSetting(OnStartThresholdSetting onStartThresholdSetting) {
        this.onStartThresholdSetting = onStartThresholdSetting;
    }

    /**
     * After a pause, goes straight to infoSettingIsFinished, which picks the screen from
     * isSystemTrained. Otherwise a fresh training run starts.
     */
    public void resume() {
        if (isTrainingInterrupted) {
            infoSettingIsFinished();
        } else {
            startTraining();
        }
    }

    /**
     * Subscriptions and timers are cancelled whether or not the bridge is connected. The cancel
     * request is sent to the devices only when a bridge connection exists.
     */
    public void pause() {
        isTrainingInterrupted = true;
        removeAllSubscriptions();
        if (mainActivity.isBridgeConnected()) {
            cancelTraining();
        }
    }

    protected abstract void startTraining();
    protected abstract void cancelTraining();

    protected abstract boolean isSystemTrained();
    public abstract SoundCoprocessorUnit.SOUND_TYPE getSoundType();
    public abstract String getScreenTitle();
    public abstract String getScreenHint();
    public abstract String getStopRingingString();
    public abstract void showFailureScreen();
    public abstract void showSuccessScreen();

    protected abstract void setThresholdToDevice(BeonBulb bulb, ISetSoundInformationMessage m);

    protected abstract List<ObservableWithDevice> getObservablesForExecute();

    protected abstract void setConfidenceToDevice(BeonBulb bulb, ITrainingCompleteMessage m);

    // Gives up on the device if training doesn't complete within 40 seconds
    private void startTimer(Integer deviceId) {
        // The timer result is delivered on the Android main thread, so the timeout handler runs on
        // the same thread as the UI screens it may trigger. Errors are only printed.
        Subscription subscription = Observable.timer(40L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> waitingForTrainingCompleteTimeout(deviceId), Throwable::printStackTrace);
        timers.put(deviceId, subscription);
    }

    /**
     * Does nothing when no timer is stored for the id. Otherwise it unsubscribes the timer and
     * removes its map entry.
     */
    private void stopTimer(Integer deviceId) {
        if (timers != null) {
            Subscription timer = timers.get(deviceId);
            if (timer != null) {
                timer.unsubscribe();
                timers.remove(deviceId);
            }
        }
    }

    /**
     * Counts as a training failure in analytics. It then calls trainingStepFinished directly,
     * without checking the remaining waiting set, and that call cancels every subscription and
     * timer.
     */
    private void waitingForTrainingCompleteTimeout(Integer deviceId) {
        Logg.d(TAG, "waitingForTrainingCompleteTimeout. Device id: " + deviceId);
        if (getSoundType() == SoundCoprocessorUnit.SOUND_TYPE.ALARM) {
            GoogleAnalyticsHelper.getInstance().sendEvent("Bulb Alarm Training Failure Event");
        } else if(getSoundType() == SoundCoprocessorUnit.SOUND_TYPE.DOORBELL) {
            GoogleAnalyticsHelper.getInstance().sendEvent("Bulb Doorbell Training Failure Event");
        }
        waitingForTrainingCompleteDevices.remove(deviceId);
        trainingStepFinished();
    }

    /**
     * The throwable is not inspected. The session advances here only if no device is waiting;
     * otherwise the pending completions or timers advance it.
     */
    protected void onStartTrainingTimeOut(Throwable throwable) {
        if (waitingForTrainingCompleteDevices.size() == 0) {
            trainingStepFinished();
        }
    }

    /**
     * Example: with devices 5 and 7 waiting, a status-0 completion from 5 leaves the set at size 1
     * and nothing more happens. A status-0 completion from 7 empties it, and trainingStepFinished
     * then sets thresholds for both bulbs.
     */
    protected void onTrainingComplete(ITrainingCompleteMessage m) {
        int deviceId = m.getDeviceId();
        BeonBulb bulb = meshNetwork.getBulb(deviceId);
        // Completions for ids unknown to the mesh network are ignored entirely, so they neither
        // stop a timer nor shrink the waiting set.
        if (bulb == null) {
            return;
        }
        if (bulb != null) {
            waitingForTrainingCompleteDevices.remove(bulb.getDeviceId());
        }

        if (bulb != null) {
            stopTimer(bulb.getDeviceId());
        }

        // Status 0 means success. The confidence is stored and the bulb is queued for threshold
        // setting.
        if (m.getStatus() == 0) {
            setConfidenceToDevice(bulb, m);
            devicesWaitingForThreshold.add(bulb);

            if (getSoundType() == SoundCoprocessorUnit.SOUND_TYPE.ALARM) {
                GoogleAnalyticsHelper.getInstance().sendEvent("Bulb Alarm Training Success Event");
            } else if(getSoundType() == SoundCoprocessorUnit.SOUND_TYPE.DOORBELL) {
                GoogleAnalyticsHelper.getInstance().sendEvent("Bulb Doorbell Training Success Event");
            }

            if (waitingForTrainingCompleteDevices.size() == 0) {
                trainingStepFinished();
            }
        } else {
            if (getSoundType() == SoundCoprocessorUnit.SOUND_TYPE.ALARM) {
                GoogleAnalyticsHelper.getInstance().sendEvent("Bulb Alarm Training Failure Event");
            } else if(getSoundType() == SoundCoprocessorUnit.SOUND_TYPE.DOORBELL) {
                GoogleAnalyticsHelper.getInstance().sendEvent("Bulb Doorbell Training Failure Event");
            }
            // Any non-zero status takes this path, which also advances the session once the
            // waiting set is empty.
            onTrainingCompleteError(bulb);
        }
    }

    /**
     * The work comes from the subclass through getObservablesForExecute. Both final callbacks
     * passed to the helper are infoSettingIsFinished, so the result screen appears whether the run
     * ends normally or with an error.
     */
    private void setThresholdForAll() {
        Logg.d("devicesWaitingForThreshold size: " + devicesWaitingForThreshold.size());

        if (onStartThresholdSetting != null) {
            onStartThresholdSetting.onStarted();
        }

        List<ObservableWithDevice> observablesForExecute = getObservablesForExecute();
        setThresholdExecutor = new ExecuteForBulbsHelper<>();
        setThresholdExecutor.execute(
                observablesForExecute
                ,this::onInfoResponse
                ,this::onInfoResponseError
                ,this::infoSettingIsFinished, this::infoSettingIsFinished
        );
    }

    /**
     * A per-bulb failure only drops the bulb from the pending list. Whether the session succeeded
     * is decided later by isSystemTrained.
     */
    final void onInfoResponseError(ExecuteBulbThrowable throwable) {
        BeonBulb beonBulb = throwable.getBeonBulb();
        Logg.e(TAG, "onInfoResponseError, deviceId: " + beonBulb.getDeviceId());
        devicesWaitingForThreshold.remove(beonBulb);

        if (getSoundType() == SoundCoprocessorUnit.SOUND_TYPE.ALARM) {
            GoogleAnalyticsHelper.getInstance().sendEvent("Bulb Alarm Info Update Failure Event");
        } else if(getSoundType() == SoundCoprocessorUnit.SOUND_TYPE.DOORBELL) {
            GoogleAnalyticsHelper.getInstance().sendEvent("Bulb Doorbell Info Update Failure Event");
        }
    }

    /**
     * Synchronized so that concurrent finish paths do not interleave. The database update runs
     * before isSystemTrained is evaluated.
     */
    final synchronized void infoSettingIsFinished() {
        DatabaseManager.getInstance().update();

        if(isSystemTrained()) {
            Logg.d("Success");
            showSuccessScreen();
        } else {
            Logg.d("Error");
            showFailureScreen();
        }

    }

    /**
     * Looks the bulb up through the DatabaseManager network rather than meshNetwork. The threshold
     * is stored only on status 0, but the bulb leaves the pending list whatever the status.
     */
    final void onInfoResponse(ISetSoundInformationMessage m) {
        int deviceId = m.getDeviceId();
        BeonBulb bulb = DatabaseManager.getInstance().getNetwork().getBulb(deviceId);

        Logg.d("status: " + m.getStatus());
        if (m.getStatus() == 0) {
            setThresholdToDevice(bulb, m);

            if (getSoundType() == SoundCoprocessorUnit.SOUND_TYPE.ALARM) {
                GoogleAnalyticsHelper.getInstance().sendEvent("Bulb Alarm Info Update Success Event");
            } else if(getSoundType() == SoundCoprocessorUnit.SOUND_TYPE.DOORBELL) {
                GoogleAnalyticsHelper.getInstance().sendEvent("Bulb Doorbell Info Update Success Event");
            }
        } else {
            if (getSoundType() == SoundCoprocessorUnit.SOUND_TYPE.ALARM) {
                GoogleAnalyticsHelper.getInstance().sendEvent("Bulb Alarm Info Update Failure Event");
            } else if(getSoundType() == SoundCoprocessorUnit.SOUND_TYPE.DOORBELL) {
                GoogleAnalyticsHelper.getInstance().sendEvent("Bulb Doorbell Info Update Failure Event");
            }
        }
        devicesWaitingForThreshold.remove(bulb);
    }

    /**
     * Removes the bulb so that no threshold is sent to it later. The log prints the device id.
     */
    private void onTrainingCompleteError(BeonBulb bulb) {
        devicesWaitingForThreshold.remove(bulb);
        Logg.d("waitingDevicesNumber: " + bulb.getDeviceId());

        if (waitingForTrainingCompleteDevices.size() == 0) {
            trainingStepFinished();
        }
    }

    /**
     * Cancels all subscriptions and timers first. If no bulb trained successfully, the session
     * ends at the result screen; otherwise threshold setting begins.
     */
    private synchronized void trainingStepFinished() {
        removeAllSubscriptions();
        Logg.d("devicesWaitingForThreshold.isEmpty(): " + devicesWaitingForThreshold.isEmpty());
        if (devicesWaitingForThreshold.isEmpty()) {
            infoSettingIsFinished();
        } else {
            setThresholdForAll();
        }
    }

    /**
     * Null or offline bulbs are neither timed nor added to the waiting set, so they cannot hold up
     * the session.
     */
    protected void onTrainStarted(ITrainingStartedMessage m) {
        Logg.d("onTrainStarted");
        int deviceId = m.getDeviceId();
        BeonBulb bulb = meshNetwork.getBulb(deviceId);
        if ( bulb != null && !bulb.isOffline()) {
            startTimer(deviceId);
            waitingForTrainingCompleteDevices.add(deviceId);
        }
    }

    /**
     * Unsubscribes entries but leaves them in the list and the map.
     */
    private void removeAllSubscriptions() {
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }

        for (Map.Entry<Integer, rx.Subscription> entry: timers.entrySet()) {
            entry.getValue().unsubscribe();
        }
    }
}
