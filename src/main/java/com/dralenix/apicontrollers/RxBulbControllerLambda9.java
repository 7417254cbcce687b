/*
 * Subscribe logic for an Observable that keeps an RxBulbController and an int; each Subscriber
 * that subscribes is passed with that int to the controller's
 * lambda$observableForGetBearerState$18.
 */
package com.dralenix.apicontrollers;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

final class RxBulbControllerLambda9 implements OnSubscribe {
    private final RxBulbController arg$1;
    /**
     * Stays the same for all subscriptions made through this object.
     */
    private final int arg$2;

    private RxBulbControllerLambda9(RxBulbController rxBulbController, int i) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
    }

    private static OnSubscribe get$Lambda(RxBulbController rxBulbController, int i) {
        return new RxBulbControllerLambda9(rxBulbController, i);
    }

    public static OnSubscribe lambdaFactory$(RxBulbController rxBulbController, int i) {
        return new RxBulbControllerLambda9(rxBulbController, i);
    }

    @Override
    public void call(Object obj) {
        // Invoked by RxJava once per subscriber; the int is passed before the subscriber.
        this.arg$1.lambda$observableForGetBearerState$18(this.arg$2, (Subscriber) obj);
    }
}
