/*
 * Turns each incoming CsrMeshMessage into a call to the static RxBulbController.lambda$null$15,
 * always paired with the one Subscriber captured when this Action1 was built.
 */
package com.dralenix.apicontrollers;

import com.dralenix.api.messages.csr.CsrMeshMessage;

import rx.Subscriber;
import rx.functions.Action1;

final class RxBulbControllerLambda54 implements Action1 {
    private final Subscriber arg$1;

    private RxBulbControllerLambda54(Subscriber subscriber) {
        this.arg$1 = subscriber;
    }

    private static Action1 get$Lambda(Subscriber subscriber) {
        return new RxBulbControllerLambda54(subscriber);
    }

    public static Action1 lambdaFactory$(Subscriber subscriber) {
        return new RxBulbControllerLambda54(subscriber);
    }

    @Override
    public void call(Object obj) {
        // The argument order is subscriber first, then message; a non-CsrMeshMessage input fails
        // at the cast with ClassCastException.
        RxBulbController.lambda$null$15(this.arg$1, (CsrMeshMessage) obj);
    }
}
