/*
 * Binds a single Subscriber into an Action1 so that each CsrMeshMessage delivered to it reaches
 * the static RxBulbController.lambda$null$10 alongside that subscriber.
 */
package com.dralenix.apicontrollers;

import com.dralenix.api.messages.csr.CsrMeshMessage;

import rx.Subscriber;
import rx.functions.Action1;

final class RxBulbControllerLambda56 implements Action1 {
    private final Subscriber arg$1;

    private RxBulbControllerLambda56(Subscriber subscriber) {
        this.arg$1 = subscriber;
    }

    private static Action1 get$Lambda(Subscriber subscriber) {
        return new RxBulbControllerLambda56(subscriber);
    }

    /**
     * Each call returns a new instance, so handlers built for different subscribers stay separate.
     */
    public static Action1 lambdaFactory$(Subscriber subscriber) {
        return new RxBulbControllerLambda56(subscriber);
    }

    @Override
    public void call(Object obj) {
        // The cast to CsrMeshMessage throws ClassCastException for any other input type.
        RxBulbController.lambda$null$10(this.arg$1, (CsrMeshMessage) obj);
    }
}
