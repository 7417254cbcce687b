/*
 * Pairs a RxBulbController with an int as a b_2.a, and each call invokes
 * _lambda$observableForGetVersionInfo$6, passing the int and the argument cast to f_2.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class ObservableForGetVersionInfoAction implements b_2.a {
    private final RxBulbController arg$1;
    private final int arg$2;

    private ObservableForGetVersionInfoAction(RxBulbController rxBulbController, int i) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
    }

    private static b_2.a get(RxBulbController rxBulbController, int i) {
        return new ObservableForGetVersionInfoAction(rxBulbController, i);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, int i) {
        return new ObservableForGetVersionInfoAction(rxBulbController, i);
    }

    @Override
    public void call(Object obj) {
        // Returns nothing, so the effect of call is whatever the controller method does with the
        // f_2.
        this.arg$1._lambda$observableForGetVersionInfo$6(this.arg$2, (f_2) obj);
    }
}
