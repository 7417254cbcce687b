/*
 * Subscribe logic for an Observable that binds an RxBulbController and an int; each new Subscriber
 * is passed, with that int, to the controller's lambda$observableForGetPowerState$14.
 */
package com.dralenix.apicontrollers;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

final class RxBulbControllerLambda7 implements OnSubscribe {
    private final RxBulbController arg$1;
    /**
     * The same int is used for every subscription made through this object.
     */
    private final int arg$2;

    private RxBulbControllerLambda7(RxBulbController rxBulbController, int i) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
    }

    private static OnSubscribe get$Lambda(RxBulbController rxBulbController, int i) {
        return new RxBulbControllerLambda7(rxBulbController, i);
    }

    public static OnSubscribe lambdaFactory$(RxBulbController rxBulbController, int i) {
        return new RxBulbControllerLambda7(rxBulbController, i);
    }

    @Override
    public void call(Object obj) {
        // Called once per subscription; the int goes first, then the subscriber cast from the
        // library's untyped argument.
        this.arg$1.lambda$observableForGetPowerState$14(this.arg$2, (Subscriber) obj);
    }
}
