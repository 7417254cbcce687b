/*
 * Binds a RxBulbController and two ints to b_2.a, and each call forwards to
 * _lambda$observableForGetSchedule$41 with both ints and the argument cast to f_2.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class ObservableForGetScheduleAction implements b_2.a {
    private final RxBulbController arg$1;
    private final int arg$2;
    private final int arg$3;

    private ObservableForGetScheduleAction(RxBulbController rxBulbController, int i, int i2) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
        this.arg$3 = i2;
    }

    private static b_2.a get(RxBulbController rxBulbController, int i, int i2) {
        return new ObservableForGetScheduleAction(rxBulbController, i, i2);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, int i, int i2) {
        return new ObservableForGetScheduleAction(rxBulbController, i, i2);
    }

    @Override
    public void call(Object obj) {
        // arg$2 and arg$3 go out in constructor order, i then i2, so swapping the factory's int
        // arguments swaps them at the controller too.
        this.arg$1._lambda$observableForGetSchedule$41(this.arg$2, this.arg$3, (f_2) obj);
    }
}
