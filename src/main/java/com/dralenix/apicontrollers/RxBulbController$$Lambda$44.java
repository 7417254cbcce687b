/*
 * Captures a controller and a boxed Integer, and on call passes that Integer and the incoming
 * argument, cast to f_2, to _lambda$observableForGetAllAlarmInfo$57.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class RxBulbController$$Lambda$44 implements b_2.a {
    private final RxBulbController arg$1;
    /**
     * Kept boxed and passed without unboxing, so a null given to lambdaFactory$ reaches the
     * controller method as null instead of failing here.
     */
    private final Integer arg$2;

    private RxBulbController$$Lambda$44(RxBulbController rxBulbController, Integer num) {
        this.arg$1 = rxBulbController;
        this.arg$2 = num;
    }

    private static b_2.a get$Lambda(RxBulbController rxBulbController, Integer num) {
        return new RxBulbController$$Lambda$44(rxBulbController, num);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, Integer num) {
        return new RxBulbController$$Lambda$44(rxBulbController, num);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$observableForGetAllAlarmInfo$57(this.arg$2, (f_2) obj);
    }
}
