/*
 * Fetches doorbell information from bulbs that need it. If the mesh network reports that no update
 * is required, it calls the completion callback at once. Otherwise it builds one get-doorbell-info
 * observable for each online bulb whose data is stale and hands the list to a
 * SynchronousObservableExecutor. The executor's completion calls the stored onComplete callback.
 * The start and completion callbacks live in fields, so each call replaces those of the previous
 * call.
 */
package com.dralenix.managers;

import com.dralenix.api.messages.soundcoprocessor.GetDoorbellInformationMessage;
import com.dralenix.apicontrollers.SoundCoprocessorCommunicationManager;
import com.dralenix.helpers.SynchronousObservableExecutor;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.utils.Logg;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;

/**
 * Requests doorbell information from every online bulb that needs an update.
 */
public class UpdateDoorbellInfoManager {

    private static final String TAG = "UpdateDoorbellInfoManager";

    private SoundCoprocessorCommunicationManager soundCoprocessorCommunicationManager;
    private SynchronousObservableExecutor<GetDoorbellInformationMessage> updateDoorbellStatusExecutor;
    private MeshNetwork meshNetwork;

    private Action0 onStartUpdate;
    private Action0 onComplete;

    public UpdateDoorbellInfoManager(MeshNetwork meshNetwork, SoundCoprocessorCommunicationManager soundCoprocessorCommunicationManager) {
        this.meshNetwork = meshNetwork;
        this.soundCoprocessorCommunicationManager = soundCoprocessorCommunicationManager;
    }

    public void updateDoorbellTraining(Action0 onComplete, Action0 onStart) {
        Logg.v("");
        onStartUpdate = onStart;
        this.onComplete = onComplete;
        // The callback fields were just replaced, so an executor from an earlier call is stopped
        // first. A run still going would otherwise report to the new callbacks.
        stop();

        if (!meshNetwork.isDoorbellInfoUpdateRequired()) {
            Logg.d("Doorbell Info is already updated");
            // On this path the start callback is never invoked, only onComplete.
            onComplete.call();
        } else {
            List<BeonBulb> bulbs = meshNetwork.getBulbs();
            List<Observable> publishSubjects = new ArrayList<>();
            for (BeonBulb bulb : bulbs) {
                // A bulb is queried only when its doorbell data is stale relative to the network's
                // connectedAt time and it is not offline.
                if (bulb.isDoorbellInfoUpdateRequired(meshNetwork.getConnectedAt()) && !bulb.isOffline()) {
                    Logg.d(TAG, "iteration: " + bulb.getDeviceId());
                    publishSubjects.add(soundCoprocessorCommunicationManager.observableForGetDoorbellInfo(bulb.getDeviceId()));
                }
            }
            updateDoorbellStatusExecutor = new SynchronousObservableExecutor<>();
            // The start callback fires after the request list is built and before the executor
            // runs it.
            onStartUpdate();
            updateDoorbellStatusExecutor.execute(publishSubjects, this::onDoorbellInfoReceived, this::onDoorbellInfoNotReceived, this::onGetDoorbellInfoComplete);


        }

    }

    private void onStartUpdate() {
        Logg.d("");
        if (onStartUpdate != null)
            onStartUpdate.call();
    }

    /**
     * Replies are only logged here; no bulb or network state is changed.
     */
    final void onDoorbellInfoReceived(GetDoorbellInformationMessage message) {
        Logg.d(TAG, message.getString());
    }

    final void onDoorbellInfoNotReceived(Throwable error) {
        Logg.d(TAG, "onDoorbellInfoNotReceived");
    }

    /**
     * Passed to the executor as its completion callback, so the caller learns that the run has
     * finished.
     */
    final void onGetDoorbellInfoComplete() {
        if (onComplete != null)
            onComplete.call();
    }

    public void stop() {
        if (updateDoorbellStatusExecutor != null)
            updateDoorbellStatusExecutor.stop();
    }
}
