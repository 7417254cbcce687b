/*
 * Resets one bulb and runs the given action once a response or an error arrives. Legacy units go
 * through the CsrCommunicationManager device reset, using id and uuid. Other units merge a reset
 * notification with a factory reset, so the first item or error from either source ends the wait.
 * Completion runs the action and then unsubscribes, so later emissions are dropped.
 */
package com.dralenix.managers;

import com.dralenix.api.rxutils.Transformers;
import com.dralenix.apicontrollers.BeonCommunicationManager;
import com.dralenix.apicontrollers.CsrCommunicationManager;
import com.dralenix.models.beon.BeonBulb;

import rx.functions.Action0;
import rx.Observable;
import rx.Subscription;

public class ResetDeviceManager {

    private CsrCommunicationManager csrCommunicationManager;
    private BeonCommunicationManager beonCommunicationManager;
    private Action0 onComplete;

    private Subscription subscription;

    public ResetDeviceManager(CsrCommunicationManager csrCommunicationManager,
                              BeonCommunicationManager beonCommunicationManager,
                              Action0 onComplete) {
        this.csrCommunicationManager = csrCommunicationManager;
        this.beonCommunicationManager = beonCommunicationManager;
        this.onComplete = onComplete;
    }

    /**
     * Each call overwrites the stored subscription, and an earlier one is not unsubscribed here.
     */
    public void reset(BeonBulb bulbToResetDevice) {
        // Legacy units use the device reset. Others pass both the reset notification and the
        // factory reset through Observable.merge.
        if (bulbToResetDevice.getBeonUnit().isLegacy(null)) {


            subscription = csrCommunicationManager.observableForResetDevice(bulbToResetDevice.getDeviceId(),
                    bulbToResetDevice.getUuid())
                    .compose(Transformers.io())
                    .subscribe((deviceDiscoveredMessage) -> {
                        onComplete();
                    }, (error) -> {
                        onComplete();
                    });
        } else {

            // Because the two sources are merged, whichever responds first triggers completion.
            subscription = Observable.merge(csrCommunicationManager.observableForResetDeviceNotification(bulbToResetDevice.getUuid()),
                    beonCommunicationManager.observableForFactoryResetDevice(bulbToResetDevice.getDeviceId()))
                    .compose(Transformers.io())
                    .subscribe((response) -> {
                        onComplete();
                    }, (error) -> {
                        onComplete();
                    });
        }
    }

    /**
     * Success and error both end here, so the action cannot tell them apart.
     */
    private void onComplete() {
        onComplete.call();
        onFinish();
    }

    /**
     * Public, so a caller can cancel a pending reset without the action running.
     */
    public void onFinish() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
