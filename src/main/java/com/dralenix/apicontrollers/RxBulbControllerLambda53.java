/*
 * Adapts a static RxBulbController handler to RxJava's Action1 interface: one Subscriber is fixed
 * at creation, and each CsrMeshMessage received later is handed to that handler together with it.
 */
package com.dralenix.apicontrollers;

import com.dralenix.api.messages.csr.CsrMeshMessage;

import rx.Subscriber;
import rx.functions.Action1;

final class RxBulbControllerLambda53 implements Action1 {
    private final Subscriber arg$1;

    private RxBulbControllerLambda53(Subscriber subscriber) {
        this.arg$1 = subscriber;
    }

    private static Action1 get$Lambda(Subscriber subscriber) {
        return new RxBulbControllerLambda53(subscriber);
    }

    public static Action1 lambdaFactory$(Subscriber subscriber) {
        return new RxBulbControllerLambda53(subscriber);
    }

    @Override
    public void call(Object obj) {
        // The cast throws ClassCastException if the emitted object is not a CsrMeshMessage, before
        // the handler runs.
        RxBulbController.lambda$null$17(this.arg$1, (CsrMeshMessage) obj);
    }
}
