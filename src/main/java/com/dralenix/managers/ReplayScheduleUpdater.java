/*
 * Refreshes the replay schedule of online bulbs in a mesh network, one bulb at a time. A public
 * call collects the ids of bulbs that need an update, then walks the bulb list by index. Each bulb
 * that needs work gets an UpdateRecordsHelper, whose success or error callback stores the outcome
 * and moves on to the next index. When the index reaches the end of the list, broken schedules are
 * reported and the completion or error action fires, followed by the finish action. Progress goes
 * to the listener as a percent across all collected devices.
 */
package com.dralenix.managers;

import com.dralenix.apicontrollers.BeonCommunicationManager;
import com.dralenix.helpers.UpdateRecordsHelper;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.models.beon.RecordsInfo;
import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.functions.Action0;
import rx.functions.Action1;

public class ReplayScheduleUpdater {

    /**
     * Set true only while a helper request is outstanding, so a pass in which no bulb needs work
     * never sets it.
     */
    private boolean updatingScheduleInProcess = false;
    private MeshNetwork meshNetwork;
    private boolean allUpdateIsRequired;
    private boolean isErrorOccurred;
    private BeonCommunicationManager beonCommunicationManager;
    private UpdateRecordsHelper getRecordsHelper;
    private Action0 onComplete, onError, onFinish;
    /**
     * Filled at the start of a pass and shrunk only after a successful update. Its size drives
     * progress and decides whether the database is saved at the end.
     */
    private Set<Integer> outdatedDeviceIds;
    private Action1<BeonBulb> onBrokenScheduleDetected;
    private UpdateProcessCallbackListener updateProcessCallbackListener;
    /**
     * Device count taken at the start of a pass and used as the progress divisor for the whole
     * pass.
     */
    private int startNumberOfDevices;
    // Overall progress: share of already updated devices plus the current device's part
    private UpdateRecordsHelper.OnProgressChangedListener onProgressChangedListener = (progress) -> {

        // Example: with 4 devices, one already done and the helper at 50, finished is 1, the
        // per-device part is 1 * 25 = 25 and the current share is 50 / 4 = 12, for a total of 37.
        int finishedDeviceUpdates = startNumberOfDevices - outdatedDeviceIds.size();
        int currentDeviceProgress = progress / startNumberOfDevices;
        int progressPerDevice = (int) (finishedDeviceUpdates * ((float) 100 / startNumberOfDevices));

        int totalProgress = progressPerDevice + currentDeviceProgress;

        if (updateProcessCallbackListener != null) {
            updateProcessCallbackListener.onProgressChanged(totalProgress);
        }
    };


    public interface UpdateProcessCallbackListener {
        void onProgressChanged(int progress);

        void updateStarted(BeonBulb bulb);

        void updateFinished();
    }

    public ReplayScheduleUpdater(MeshNetwork meshNetwork, BeonCommunicationManager beonCommunicationManager, boolean allUpdateIsRequired) {
        this.meshNetwork = meshNetwork;
        this.beonCommunicationManager = beonCommunicationManager;
        this.allUpdateIsRequired = allUpdateIsRequired;
        this.outdatedDeviceIds = new HashSet<>();
    }

    public void updateReplaySchedule(Action0 onComplete) {
        updateReplaySchedule(onComplete, null, null);
    }

    /**
     * The actions are stored before the in-process check, so a call during a running pass replaces
     * the actions that pass will fire, without starting a new pass.
     */
    public void updateReplaySchedule(Action0 onComplete, Action0 onError, Action0 onFinish) {
        Logg.v("");
        this.onComplete = onComplete;
        this.onError = onError;
        this.onFinish = onFinish;

        if (!updatingScheduleInProcess) {

            this.isErrorOccurred = false;
            for (BeonBulb bulb : meshNetwork.getBulbs()) {
                // Offline bulbs are never collected, and allUpdateIsRequired adds every online
                // bulb whatever its schedule state.
                if (!bulb.isOffline() && (bulb.getBeonUnit().isReplayScheduleUpdateRequired(meshNetwork.getConnectedAt()) || allUpdateIsRequired)) {
                    outdatedDeviceIds.add(bulb.getDeviceId());
                }
            }

            startNumberOfDevices = outdatedDeviceIds.size();

            updateReplayScheduleForNextDevice(0);
        }
    }

    /**
     * Re-checks each bulb with the same test used for collection rather than reading the id set.
     * Skipped bulbs recurse at once, while updated bulbs continue from the helper's callback.
     */
    private void updateReplayScheduleForNextDevice(int deviceIndex) {

        List<BeonBulb> bulbs = meshNetwork.getBulbs();

        if (deviceIndex == bulbs.size()) {
            // A final save happens only when every collected device succeeded. Devices that
            // succeeded were already saved one by one.
            if (this.outdatedDeviceIds.size() == 0) {
                DatabaseManager.getInstance().update();
            }
            // The order is fixed: report a broken schedule first, then completion or error, then
            // finish.
            findBrokenSchedule();
            onComplete();
            onFinish();
            return;
        }

        BeonBulb beonBulb = bulbs.get(deviceIndex);

        if (beonBulb.isOffline()) {
            updateReplayScheduleForNextDevice(deviceIndex + 1);
        } else if (beonBulb.getBeonUnit().isReplayScheduleUpdateRequired(meshNetwork.getConnectedAt()) || allUpdateIsRequired) {

            updatingScheduleInProcess = true;

            if (updateProcessCallbackListener != null) {
                updateProcessCallbackListener.updateStarted(beonBulb);
            }

            getRecordsHelper = new UpdateRecordsHelper(beonBulb.getDeviceId(), beonCommunicationManager);

            Logg.v("update schedule for device: " + HexString.fromInteger(beonBulb.getDeviceId()));

            getRecordsHelper.setOnProgressChangedListener(onProgressChangedListener);

            // deviceIndex is captured so that either callback resumes at the next bulb. The
            // success result is cast to RecordsInfo.
            getRecordsHelper.getSchedule((items) -> {
                onDeviceScheduleUpdated((RecordsInfo) items, beonBulb, deviceIndex);
            }, (error) -> {
                onDeviceScheduleUpdateError(deviceIndex, error);
            });
        } else {
            updateReplayScheduleForNextDevice(deviceIndex + 1);
        }
    }

    private void onFinish() {
        if (onFinish != null) {
            onFinish.call();
        }
    }

    private void onComplete() {
        updatingScheduleInProcess = false;

        // If an error occurred but no onError action was given, onComplete runs instead.
        if (isErrorOccurred && onError != null) {
            Logg.v("complete with error");
            onError.call();
        } else {
            if (onComplete != null) {
                Logg.v("complete with success");
                onComplete.call();
            }
        }
    }

    /**
     * Only clears the flag and stops the current helper. No completion, error or finish action is
     * called here.
     */
    public void stop() {
        Logg.v("");
        updatingScheduleInProcess = false;
        if (getRecordsHelper != null) {
            getRecordsHelper.stop();
        }
    }
    private void onDeviceScheduleUpdateError(int deviceIndex, Throwable error) {

        if (updateProcessCallbackListener != null) {
            updateProcessCallbackListener.updateFinished();
        }

        Logg.e(error.getMessage());
        // One failed device does not end the pass; this flag makes the end report an error instead
        // of success.
        isErrorOccurred = true;
        updatingScheduleInProcess = false;

        updateReplayScheduleForNextDevice(deviceIndex+1);
    }

    private void onDeviceScheduleUpdated(RecordsInfo recordsInfo, BeonBulb beonBulb, int deviceIndex) {

        Logg.v("");

        if (updateProcessCallbackListener != null) {
            updateProcessCallbackListener.updateFinished();
        }

        updatingScheduleInProcess = false;
        beonBulb.getBeonUnit().setReplaySchedule(recordsInfo.getReplayIntervals());
        beonBulb.getBeonUnit().setReplayScheduleScores(recordsInfo.getScores());
        // The timestamp is the local time at which the records arrived.
        beonBulb.getBeonUnit().setReplayScheduleTimestamp(new Date());
        beonBulb.getBeonUnit().setReplayScheduleRawRecords(recordsInfo.getRecordsInHex());

        DatabaseManager.getInstance().update();

        // Removing the id after saving makes the progress listener count this device as finished.
        outdatedDeviceIds.remove(beonBulb.getDeviceId());

        updateReplayScheduleForNextDevice(deviceIndex + 1);
    }

    private void findBrokenSchedule() {
        for (BeonBulb beonBulb : meshNetwork.getBulbs()) {
            // Only the first online bulb with a broken schedule is reported, because the loop
            // breaks after it.
            if (beonBulb.getBeonUnit().isReplayScheduleBroken() && !beonBulb.isOffline()) {
                if (onBrokenScheduleDetected != null) {
                    onBrokenScheduleDetected.call(beonBulb);
                }
                break;
            }
        }
    }

    public boolean isUpdatingScheduleInProcess() {
        return updatingScheduleInProcess;
    }

    public void setOnBrokenScheduleDetectedAction(Action1<BeonBulb> onBrokenScheduleDetected) {
        this.onBrokenScheduleDetected = onBrokenScheduleDetected;
    }

    public void setUpdateProcessCallbackListener(UpdateProcessCallbackListener updateProcessCallbackListener) {
        this.updateProcessCallbackListener = updateProcessCallbackListener;
    }

    /**
     * Unlike a normal end, only the finish action runs, not completion or error.
     */
    public void shutDown() {
        stop();
        onFinish();
    }
}
