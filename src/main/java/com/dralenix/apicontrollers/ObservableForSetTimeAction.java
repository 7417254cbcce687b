/*
 * Pairs a RxBulbController with two ints as a b_2.a, and each call forwards them and the argument,
 * cast to f_2, to _lambda$observableForSetTime$37.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class ObservableForSetTimeAction implements b_2.a {
    private final RxBulbController arg$1;
    private final int arg$2;
    /**
     * Final like arg$2, and both are copied in at construction, so one instance always sends the
     * same pair.
     */
    private final int arg$3;

    private ObservableForSetTimeAction(RxBulbController rxBulbController, int i, int i2) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
        this.arg$3 = i2;
    }

    private static b_2.a get(RxBulbController rxBulbController, int i, int i2) {
        return new ObservableForSetTimeAction(rxBulbController, i, i2);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, int i, int i2) {
        return new ObservableForSetTimeAction(rxBulbController, i, i2);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$observableForSetTime$37(this.arg$2, this.arg$3, (f_2) obj);
    }
}
