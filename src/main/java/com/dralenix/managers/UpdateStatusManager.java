/*
 * Collects a status reply from every bulb in the stored mesh network and treats the ones that
 * never answer as offline. update seeds a list of waiting device IDs, and getStatus sends a
 * request, subscribes to status replies and starts a timeout timer. Each reply removes its sender
 * from the list. When the timer fires with bulbs still waiting and retries left, the request is
 * sent again. Otherwise the remaining IDs go to DeviceManager as offline, the caller's callback
 * runs and the subscriptions are dropped. The isInProgress flag stops overlapping runs, and stop
 * ends a run without reporting any bulb.
 */
package com.dralenix.managers;

import com.dralenix.api.messages.beon.StatusMessage;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.api.sender.BeonApi;
import com.dralenix.apicontrollers.BeonCommunicationManager;
import com.dralenix.helpers.meshservice.MeshServiceHelper;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.utils.Logg;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class UpdateStatusManager {
    private static final String TAG = "UpdateStatusManager";

    private List<Integer> devicesWaitingForStatus = new ArrayList<>();
    private BeonCommunicationManager beonCommunicationManager;
    private Action0 onComplete;
    private Subscription statusSubscription;
    private boolean isInProgress;
    private Subscription timeOutTimer;
    private int retryCounter;

    public UpdateStatusManager(BeonCommunicationManager beonCommunicationManager) {
        this.beonCommunicationManager = beonCommunicationManager;
    }

    public void update(Action0 onComplete) {
        // A second call during a run is ignored, and its onComplete is never invoked.
        if (isInProgress()) {
            Logg.v(TAG, "Updating process is already started!");
            return;
        }

        this.onComplete = onComplete;
            Logg.v(TAG, "Status update started");
        MeshNetwork network = DatabaseManager.getInstance().getNetwork();

        // With no network or no bulbs the method returns before setting isInProgress, so the
        // callback is never called.
        if (network == null || network.getBulbs().size() == 0) {
            return;
        }

        isInProgress = true;
        // Reset so the first getStatus raises it to 1; retryCounter counts attempts, not just
        // resends.
        retryCounter = 0;
        devicesWaitingForStatus = new ArrayList<>(network.getBulbs().size());
        for (BeonBulb beonBulb : network.getBulbs()) {
            devicesWaitingForStatus.add(beonBulb.getDeviceId());
        }


        getStatus();
    }

    public boolean isInProgress() {
        return isInProgress;
    }

    public void getStatus() {
            retryCounter++;
            // Drops the previous reply subscription and timer before a resend, so only one timer
            // is ever pending.
            removeAllSubscriptions();

            BeonApi beonApi = beonCommunicationManager.getBeonApi();

            // After the first attempt a single missing bulb is asked directly, otherwise all bulbs (0)
            if (retryCounter > 1 && devicesWaitingForStatus.size() == 1) {
                beonApi.getStatus(devicesWaitingForStatus.get(0));
            } else {
                beonApi.getStatus(0);
            }

            statusSubscription = beonCommunicationManager
                .observableForGetStatus()
                .compose(Transformers.io())
                .subscribe(this::statusReceived, this::onError);

            // The timeout drives the rest of the run. Replies only shrink the waiting list, and
            // the run ends only through onTimeOut or stop.
            startTimer();
    }

    public boolean isUpdateRequired() {
        MeshNetwork network = DatabaseManager.getInstance().getNetwork();
        if (network == null)
            return false;

        // True as soon as any one bulb reports a stale status relative to the network's
        // connectedAt time.
        for (BeonBulb beon : network.getBulbs()) {
            if (beon.isStatusUpdateRequired(network.getConnectedAt()))
                return true;
        }

        return false;
    }

    public void stop() {
        onFinish();
    }

    private void updateOfflineTimestamps() {
        MeshNetwork network = DatabaseManager.getInstance().getNetwork();
        if (network != null){
            for (BeonBulb beonBulb : network.getBulbs()) {
                // Every bulb gets the current time, not only the ones just reported offline.
                beonBulb.setOfflineTimestamp(new Date());
            }
        }
    }

    private void removeAllSubscriptions() {
        if (statusSubscription != null) statusSubscription.unsubscribe();
        if (timeOutTimer != null) timeOutTimer.unsubscribe();
    }

    private void onTimeOut() {
        // For example, with a retry count of 3, timeouts after attempts 1 and 2 resend the
        // request. After attempt 3, 3 < 3 fails, so the run completes.
        if (devicesWaitingForStatus.size() > 0 && retryCounter < beonCommunicationManager.getBleRetryCount()) {
            getStatus();
        } else onComplete();
    }

    private void onComplete() {
        Logg.v("");
        // The IDs still waiting after the last attempt are the bulbs that never answered.
        for (Integer id : devicesWaitingForStatus) {
            getDeviceManager().onBulbOfflineDetected(id);
        }
        // The callback runs before isInProgress is cleared, so a call to update from inside it is
        // ignored.
        if (onComplete != null)
            onComplete.call();
        updateOfflineTimestamps();
        onFinish();
    }

    private void onFinish() {
        isInProgress = false;
        removeAllSubscriptions();
    }


    final void statusReceived(StatusMessage statusMessage) {
        // The cast makes this List.remove(Object), which removes the ID by value rather than by
        // index. An ID that is not in the list changes nothing.
        devicesWaitingForStatus.remove((Integer) statusMessage.getDeviceId());
    }

    private void startTimer() {
        if (timeOutTimer != null) timeOutTimer.unsubscribe();

        // Emits once after the resend interval, in milliseconds, and handles it on the Android
        // main thread.
        timeOutTimer = Observable.timer(beonCommunicationManager.getBleResendInterval(), TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((aLong) -> onTimeOut(), this::onError);
    }

    final void onError(Throwable throwable) {
        Logg.e(TAG, throwable.getMessage());
    }

    private DeviceManager getDeviceManager() {
        return MeshServiceHelper.getInstance().getDeviceManager();
    }
}
