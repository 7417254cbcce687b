/*
 * Captures a controller, two ints and a byte array, and when call is given one argument, passes
 * all of them to _lambda$observableForSetSchedule$42 on that controller.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class RxBulbController$$Lambda$31 implements b_2.a {
    private final RxBulbController arg$1;
    private final int arg$2;
    private final int arg$3;
    /**
     * The array reference is kept as passed, not copied, so writes to it before call runs reach
     * the controller method.
     */
    private final byte[] arg$4;

    private RxBulbController$$Lambda$31(RxBulbController rxBulbController, int i, int i2, byte[] bArr) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
        this.arg$3 = i2;
        this.arg$4 = bArr;
    }

    private static b_2.a get$Lambda(RxBulbController rxBulbController, int i, int i2, byte[] bArr) {
        return new RxBulbController$$Lambda$31(rxBulbController, i, i2, bArr);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, int i, int i2, byte[] bArr) {
        return new RxBulbController$$Lambda$31(rxBulbController, i, i2, bArr);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$observableForSetSchedule$42(this.arg$2, this.arg$3, this.arg$4, (f_2) obj);
    }
}
