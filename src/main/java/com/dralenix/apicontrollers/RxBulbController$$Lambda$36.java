/*
 * Captures a controller and three ints, and on call forwards them in stored order, with the
 * incoming argument cast to f_2, to _lambda$observableForStartDoorbellTraining$49.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class RxBulbController$$Lambda$36 implements b_2.a {
    private final RxBulbController arg$1;
    /**
     * Set once, so each call reuses the same values.
     */
    private final int arg$2;
    private final int arg$3;
    private final int arg$4;

    private RxBulbController$$Lambda$36(RxBulbController rxBulbController, int i, int i2, int i3) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
        this.arg$3 = i2;
        this.arg$4 = i3;
    }

    private static b_2.a get$Lambda(RxBulbController rxBulbController, int i, int i2, int i3) {
        return new RxBulbController$$Lambda$36(rxBulbController, i, i2, i3);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, int i, int i2, int i3) {
        return new RxBulbController$$Lambda$36(rxBulbController, i, i2, i3);
    }

    @Override
    public void call(Object obj) {
        // For example, lambdaFactory$(c, 5, 10, 2) then call(x) runs
        // c._lambda$observableForStartDoorbellTraining$49(5, 10, 2, x).
        this.arg$1._lambda$observableForStartDoorbellTraining$49(this.arg$2, this.arg$3, this.arg$4, (f_2) obj);
    }
}
