/*
 * Captures a controller and two ints, and on call forwards both ints, then the incoming argument
 * cast to f_2, to _lambda$observableForSetDoorbellInfo$52 on the controller.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class RxBulbController$$Lambda$39 implements b_2.a {
    private final RxBulbController arg$1;
    private final int arg$2;
    private final int arg$3;

    private RxBulbController$$Lambda$39(RxBulbController rxBulbController, int i, int i2) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
        this.arg$3 = i2;
    }

    private static b_2.a get$Lambda(RxBulbController rxBulbController, int i, int i2) {
        return new RxBulbController$$Lambda$39(rxBulbController, i, i2);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, int i, int i2) {
        return new RxBulbController$$Lambda$39(rxBulbController, i, i2);
    }

    @Override
    public void call(Object obj) {
        // For example, lambdaFactory$(c, 4, 9) then call(x) runs
        // c._lambda$observableForSetDoorbellInfo$52(4, 9, x).
        this.arg$1._lambda$observableForSetDoorbellInfo$52(this.arg$2, this.arg$3, (f_2) obj);
    }
}
