/*
 * Captures an f_2 and, on call, passes it with the incoming argument, cast to CsrMeshMessage, to
 * the static _lambda$null$19.
 */
package com.dralenix.apicontrollers;

import com.dralenix.api.messages.csr.CsrMeshMessage;

import rx.b.b;
import rx.f_2;

final class RxBulbController$$Lambda$52 implements b {
    private final f_2 arg$1;

    private RxBulbController$$Lambda$52(f_2 subscriber) {
        this.arg$1 = subscriber;
    }

    private static b get$Lambda(f_2 subscriber) {
        return new RxBulbController$$Lambda$52(subscriber);
    }

    public static b lambdaFactory$(f_2 subscriber) {
        return new RxBulbController$$Lambda$52(subscriber);
    }

    @Override
    public void call(Object obj) {
        // Returns nothing, and a non-CsrMeshMessage argument throws ClassCastException before the
        // static method runs.
        RxBulbController._lambda$null$19(this.arg$1, (CsrMeshMessage) obj);
    }
}
