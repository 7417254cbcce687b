/*
 * Wraps one Subscriber in an Action1 whose call passes each received CsrMeshMessage, with that
 * subscriber, to the static RxBulbController.lambda$null$8.
 */
package com.dralenix.apicontrollers;

import com.dralenix.api.messages.csr.CsrMeshMessage;

import rx.Subscriber;
import rx.functions.Action1;

final class RxBulbControllerLambda57 implements Action1 {
    private final Subscriber arg$1;

    private RxBulbControllerLambda57(Subscriber subscriber) {
        this.arg$1 = subscriber;
    }

    private static Action1 get$Lambda(Subscriber subscriber) {
        return new RxBulbControllerLambda57(subscriber);
    }

    /**
     * A fresh instance per call, since the captured subscriber differs between uses.
     */
    public static Action1 lambdaFactory$(Subscriber subscriber) {
        return new RxBulbControllerLambda57(subscriber);
    }

    @Override
    public void call(Object obj) {
        // A non-CsrMeshMessage input fails here with ClassCastException instead of reaching the
        // handler.
        RxBulbController.lambda$null$8(this.arg$1, (CsrMeshMessage) obj);
    }
}
