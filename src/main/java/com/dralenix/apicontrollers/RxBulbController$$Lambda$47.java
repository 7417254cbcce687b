/*
 * Holds an object of type b and, on call, passes the incoming argument, cast to f_2, to its b
 * method.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;
import rx.g.b;

final class RxBulbController$$Lambda$47 implements b_2.a {
    private final b arg$1;

    private RxBulbController$$Lambda$47(b subject) {
        this.arg$1 = subject;
    }

    private static b_2.a get$Lambda(b subject) {
        return new RxBulbController$$Lambda$47(subject);
    }

    public static b_2.a lambdaFactory$(b subject) {
        return new RxBulbController$$Lambda$47(subject);
    }

    @Override
    public void call(Object obj) {
        // No controller is involved, and a non-f_2 argument throws ClassCastException first.
        this.arg$1.b((f_2) obj);
    }
}
