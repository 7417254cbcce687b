/*
 * Captures one Subscriber so that each CsrMeshMessage passed to this Action1 is forwarded,
 * together with that subscriber, to the static RxBulbController.lambda$null$5.
 */
package com.dralenix.apicontrollers;

import com.dralenix.api.messages.csr.CsrMeshMessage;

import rx.Subscriber;
import rx.functions.Action1;

final class RxBulbControllerLambda58 implements Action1 {
    private final Subscriber arg$1;

    private RxBulbControllerLambda58(Subscriber subscriber) {
        this.arg$1 = subscriber;
    }

    private static Action1 get$Lambda(Subscriber subscriber) {
        return new RxBulbControllerLambda58(subscriber);
    }

    public static Action1 lambdaFactory$(Subscriber subscriber) {
        return new RxBulbControllerLambda58(subscriber);
    }

    @Override
    public void call(Object obj) {
        // The subscriber is the same on every call; only the message varies, and it must be a
        // CsrMeshMessage or the cast throws.
        RxBulbController.lambda$null$5(this.arg$1, (CsrMeshMessage) obj);
    }
}
