/*
 * Holds one Subscriber and forwards every CsrMeshMessage it is called with, plus that subscriber,
 * to the static RxBulbController.lambda$null$13, so the handler needs no other context.
 */
package com.dralenix.apicontrollers;

import com.dralenix.api.messages.csr.CsrMeshMessage;

import rx.Subscriber;
import rx.functions.Action1;

final class RxBulbControllerLambda55 implements Action1 {
    private final Subscriber arg$1;

    private RxBulbControllerLambda55(Subscriber subscriber) {
        this.arg$1 = subscriber;
    }

    private static Action1 get$Lambda(Subscriber subscriber) {
        return new RxBulbControllerLambda55(subscriber);
    }

    public static Action1 lambdaFactory$(Subscriber subscriber) {
        return new RxBulbControllerLambda55(subscriber);
    }

    @Override
    public void call(Object obj) {
        // Nothing is stored between calls; each message is cast and passed straight through, and a
        // wrong type raises ClassCastException.
        RxBulbController.lambda$null$13(this.arg$1, (CsrMeshMessage) obj);
    }
}
