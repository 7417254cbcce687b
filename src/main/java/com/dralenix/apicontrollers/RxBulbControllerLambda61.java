/*
 * Keeps one Subscriber and forwards every CsrMeshMessage it receives, paired with that subscriber,
 * to the static RxBulbController.lambda$null$2.
 */
package com.dralenix.apicontrollers;

import com.dralenix.api.messages.csr.CsrMeshMessage;

import rx.Subscriber;
import rx.functions.Action1;

final class RxBulbControllerLambda61 implements Action1 {
    private final Subscriber arg$1;

    private RxBulbControllerLambda61(Subscriber subscriber) {
        this.arg$1 = subscriber;
    }

    private static Action1 get$Lambda(Subscriber subscriber) {
        return new RxBulbControllerLambda61(subscriber);
    }

    /**
     * Returns a new wrapper each time, because the subscriber is per use.
     */
    public static Action1 lambdaFactory$(Subscriber subscriber) {
        return new RxBulbControllerLambda61(subscriber);
    }

    @Override
    public void call(Object obj) {
        // The cast throws ClassCastException if anything other than a CsrMeshMessage arrives.
        RxBulbController.lambda$null$2(this.arg$1, (CsrMeshMessage) obj);
    }
}
