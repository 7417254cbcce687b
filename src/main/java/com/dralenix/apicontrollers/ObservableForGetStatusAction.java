/*
 * Wraps a RxBulbController and an int as a b_2.a, and each call hands the int and the argument,
 * cast to f_2, to _lambda$observableForGetStatus$28.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class ObservableForGetStatusAction implements b_2.a {
    private final RxBulbController arg$1;
    private final int arg$2;

    private ObservableForGetStatusAction(RxBulbController rxBulbController, int i) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
    }

    private static b_2.a get(RxBulbController rxBulbController, int i) {
        return new ObservableForGetStatusAction(rxBulbController, i);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, int i) {
        return new ObservableForGetStatusAction(rxBulbController, i);
    }

    @Override
    public void call(Object obj) {
        // ObservableForGetStatusAllAction and ObservableForGetStatusNoRetryAction target other
        // controller methods, while this one uses the $28 variant.
        this.arg$1._lambda$observableForGetStatus$28(this.arg$2, (f_2) obj);
    }
}
