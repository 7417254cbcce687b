package com.dralenix.managers;

import com.dralenix.api.rxutils.Transformers;
import com.dralenix.apicontrollers.BeonCommunicationManager;
import com.dralenix.apicontrollers.CsrCommunicationManager;
import com.dralenix.models.beon.BeonBulb;

import rx.b.a;
import rx.b_2;
import rx.g_2;

public class ResetDeviceManager {

    private CsrCommunicationManager csrCommunicationManager;
    private BeonCommunicationManager beonCommunicationManager;
    private a onComplete;

    private g_2 subscription;

    public ResetDeviceManager(CsrCommunicationManager csrCommunicationManager,
                              BeonCommunicationManager beonCommunicationManager,
                              a onComplete) {
        this.csrCommunicationManager = csrCommunicationManager;
        this.beonCommunicationManager = beonCommunicationManager;
        this.onComplete = onComplete;
    }

    public void reset(BeonBulb bulbToResetDevice) {
        // Legacy units use the device reset. Others pass both the reset notification and the
        // factory reset through b_2.a.
        if (bulbToResetDevice.getBeonUnit().isLegacy(null)) {


            subscription = csrCommunicationManager.observableForResetDevice(bulbToResetDevice.getDeviceId(),
                    bulbToResetDevice.getUuid())
                    .a(Transformers.io())
                    .a((deviceDiscoveredMessage) -> {
                        onComplete();
                    }, (error) -> {
                        onComplete();
                    });
        } else {

            subscription = b_2.a(csrCommunicationManager.observableForResetDeviceNotification(bulbToResetDevice.getUuid()),
                    beonCommunicationManager.observableForFactoryResetDevice(bulbToResetDevice.getDeviceId()))
                    .a(Transformers.io())
                    .a((response) -> {
                        onComplete();
                    }, (error) -> {
                        onComplete();
                    });
        }
    }

    private void onComplete() {
        // onFinish() runs after every result, success or error.
        onComplete.call();
        onFinish();
    }

    public void onFinish() {
        // Does nothing until reset has assigned a subscription.
        if (subscription != null) {
            subscription.b();
        }
    }
}
