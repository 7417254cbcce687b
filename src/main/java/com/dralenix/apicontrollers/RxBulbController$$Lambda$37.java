/*
 * Captures a controller and one int, and on call passes the int and the incoming argument, cast to
 * f_2, to _lambda$observableForCancelDoorbellTraining$50 on the controller.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class RxBulbController$$Lambda$37 implements b_2.a {
    private final RxBulbController arg$1;
    /**
     * Final and set once, so the same value goes to every call of this instance.
     */
    private final int arg$2;

    private RxBulbController$$Lambda$37(RxBulbController rxBulbController, int i) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
    }

    private static b_2.a get$Lambda(RxBulbController rxBulbController, int i) {
        return new RxBulbController$$Lambda$37(rxBulbController, i);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, int i) {
        return new RxBulbController$$Lambda$37(rxBulbController, i);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$observableForCancelDoorbellTraining$50(this.arg$2, (f_2) obj);
    }
}
