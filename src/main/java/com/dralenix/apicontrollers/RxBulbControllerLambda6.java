/*
 * Supplies the subscribe logic for an Observable: each time a Subscriber subscribes, it is passed
 * to lambda$observableForPowerState$12 on the RxBulbController captured at creation.
 */
package com.dralenix.apicontrollers;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

final class RxBulbControllerLambda6 implements OnSubscribe {
    /**
     * The controller whose instance method handles every subscription made through this object.
     */
    private final RxBulbController arg$1;

    private RxBulbControllerLambda6(RxBulbController rxBulbController) {
        this.arg$1 = rxBulbController;
    }

    private static OnSubscribe get$Lambda(RxBulbController rxBulbController) {
        return new RxBulbControllerLambda6(rxBulbController);
    }

    public static OnSubscribe lambdaFactory$(RxBulbController rxBulbController) {
        return new RxBulbControllerLambda6(rxBulbController);
    }

    @Override
    public void call(Object obj) {
        // RxJava calls this once per subscription, so several subscribers each trigger a separate
        // handler call on the same controller.
        this.arg$1.lambda$observableForPowerState$12((Subscriber) obj);
    }
}
