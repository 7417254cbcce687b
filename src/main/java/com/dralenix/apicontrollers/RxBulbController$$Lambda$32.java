/*
 * Captures a controller and four ints, and on call hands them, in their stored order, plus the
 * incoming argument to _lambda$observableForSetBlockIndex$43 on that controller.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class RxBulbController$$Lambda$32 implements b_2.a {
    private final RxBulbController arg$1;
    private final int arg$2;
    private final int arg$3;
    private final int arg$4;
    private final int arg$5;

    private RxBulbController$$Lambda$32(RxBulbController rxBulbController, int i, int i2, int i3, int i4) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
        this.arg$3 = i2;
        this.arg$4 = i3;
        this.arg$5 = i4;
    }

    private static b_2.a get$Lambda(RxBulbController rxBulbController, int i, int i2, int i3, int i4) {
        return new RxBulbController$$Lambda$32(rxBulbController, i, i2, i3, i4);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, int i, int i2, int i3, int i4) {
        return new RxBulbController$$Lambda$32(rxBulbController, i, i2, i3, i4);
    }

    @Override
    public void call(Object obj) {
        // For example, lambdaFactory$(c, 1, 2, 3, 4) followed by call(x) runs
        // c._lambda$observableForSetBlockIndex$43(1, 2, 3, 4, x); an x that is not an f_2 fails
        // the cast first.
        this.arg$1._lambda$observableForSetBlockIndex$43(this.arg$2, this.arg$3, this.arg$4, this.arg$5, (f_2) obj);
    }
}
