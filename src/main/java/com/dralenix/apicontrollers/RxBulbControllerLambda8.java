/*
 * Subscribe logic for an Observable that fixes an RxBulbController, an int and a PowerState at
 * creation, then hands each new Subscriber with the int and PowerState to the controller's
 * lambda$observableForSetPowerState$16.
 */
package com.dralenix.apicontrollers;

import com.calterex.csrmesh2.PowerState;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

final class RxBulbControllerLambda8 implements OnSubscribe {
    private final RxBulbController arg$1;
    private final int arg$2;
    /**
     * Captured when the factory is called, so every later subscription passes the same PowerState
     * reference, not one chosen at subscribe time.
     */
    private final PowerState arg$3;

    private RxBulbControllerLambda8(RxBulbController rxBulbController, int i, PowerState powerState) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
        this.arg$3 = powerState;
    }

    private static OnSubscribe get$Lambda(RxBulbController rxBulbController, int i, PowerState powerState) {
        return new RxBulbControllerLambda8(rxBulbController, i, powerState);
    }

    public static OnSubscribe lambdaFactory$(RxBulbController rxBulbController, int i, PowerState powerState) {
        return new RxBulbControllerLambda8(rxBulbController, i, powerState);
    }

    @Override
    public void call(Object obj) {
        // Arguments go in the order int, PowerState, subscriber; each subscription makes one such
        // call on the captured controller.
        this.arg$1.lambda$observableForSetPowerState$16(this.arg$2, this.arg$3, (Subscriber) obj);
    }
}
