/*
 * Captures an f_2 and, when its no-argument call runs, invokes b() on that object.
 */
package com.dralenix.apicontrollers;

import rx.b.a;
import rx.f_2;

final class RxBulbController$$Lambda$50 implements a {
    private final f_2 arg$1;

    private RxBulbController$$Lambda$50(f_2 subscriber) {
        this.arg$1 = subscriber;
    }

    private static a get$Lambda(f_2 subscriber) {
        return new RxBulbController$$Lambda$50(subscriber);
    }

    public static a lambdaFactory$(f_2 subscriber) {
        return new RxBulbController$$Lambda$50(subscriber);
    }

    @Override
    public void call() {
        // Nothing else is done here, and any effect of b() belongs to the held object.
        this.arg$1.b();
    }
}
