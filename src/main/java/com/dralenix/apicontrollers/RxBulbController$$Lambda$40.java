/*
 * Captures a controller and one int, and on call hands the int and the incoming argument, cast to
 * f_2, to _lambda$observableForGetAllDoorbellInfo$53 on the controller.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class RxBulbController$$Lambda$40 implements b_2.a {
    private final RxBulbController arg$1;
    /**
     * Final and set in the constructor, so each call on this instance passes the same value.
     */
    private final int arg$2;

    private RxBulbController$$Lambda$40(RxBulbController rxBulbController, int i) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
    }

    private static b_2.a get$Lambda(RxBulbController rxBulbController, int i) {
        return new RxBulbController$$Lambda$40(rxBulbController, i);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, int i) {
        return new RxBulbController$$Lambda$40(rxBulbController, i);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$observableForGetAllDoorbellInfo$53(this.arg$2, (f_2) obj);
    }
}
