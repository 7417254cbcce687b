/*
 * Repairs broken bulb schedules one at a time. Each round asks BrokenScheduleFinder for a bulb,
 * runs a LearnScheduleProcessManager for it and, on success, looks again. When no broken bulb
 * remains, the stored onComplete action runs unless stop was called. stop unsubscribes the current
 * work and sets a flag that resolveNext and onFinish both check.
 */
package com.dralenix.managers;

import android.content.Context;

import com.dralenix.api.rxutils.Transformers;
import com.dralenix.apicontrollers.BeonCommunicationManager;
import com.dralenix.helpers.BrokenScheduleFinder;
import com.dralenix.managers.customschedule.LearnScheduleProcessManager;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.utils.Logg;

import rx.functions.Action0;
import rx.internal.util.SubscriptionList;
import rx.Subscription;

public class BrokenScheduleResolveManager {
    private Action0 onComplete;
    private MeshNetwork meshNetwork;
    private BeonCommunicationManager beonCommunicationManager;
    private SubscriptionList subscriptionList = new SubscriptionList();
    private boolean isStopped;
    private Context context;

    public BrokenScheduleResolveManager(Context context,MeshNetwork meshNetwork, BeonCommunicationManager beonCommunicationManager){
        this.context = context;
        this.meshNetwork = meshNetwork;
        this.beonCommunicationManager = beonCommunicationManager;
    }

    public void resolveForAllDevices(Action0 onComplete){
        Logg.v("");
        this.onComplete = onComplete;
        isStopped = false;
        // A fresh list is needed because an unsubscribed SubscriptionList immediately unsubscribes
        // anything later added to it.
        subscriptionList = new SubscriptionList();
        resolveNext();
    }

    private void resolveNext(){
        BeonBulb brokenBulb = BrokenScheduleFinder.findBrokenSchedule(meshNetwork);
        // If the same bulb is still broken after a successful run, the finder returns it again and
        // the loop repeats on it.
        if (brokenBulb != null && !isStopped) {
            LearnScheduleProcessManager learnScheduleProcessManager = new LearnScheduleProcessManager(context, beonCommunicationManager, brokenBulb, true);
            // On a learn failure only the error is logged, so the chain stops there and onComplete
            // never runs.
            Subscription subscription = learnScheduleProcessManager.start().compose(Transformers.io()).subscribe(m -> resolveNext(), o -> onSetScheduleFailure(o));
            subscriptionList.add(subscription);
        } else {
            // Reached both when nothing is broken and after stop; onFinish filters out the stopped
            // case.
            onFinish();
        }
    }

    private void onFinish() {
        if (!isStopped) {
            onComplete();
        }
    }

    private void onComplete() {
        Logg.v("");
        this.onComplete.call();
    }

    final void onSetScheduleFailure(Throwable t) {
        Logg.e("");
    }

    /**
     * Uses the same finder check as resolveNext, with no side effects.
     */
    public boolean resolveIsRequired(){
        return BrokenScheduleFinder.findBrokenSchedule(meshNetwork) != null;
    }

    public void stop(){
        Logg.v("");
        subscriptionList.unsubscribe();
        isStopped = true;
    }
}
