/*
 * Turns a RxBulbController and an int into a b_2.a whose call forwards to
 * _lambda$observableForGetInfo$23, passing the int and then the argument cast to f_2.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class ObservableForGetInfoAction implements b_2.a {
    private final RxBulbController arg$1;
    private final int arg$2;

    private ObservableForGetInfoAction(RxBulbController rxBulbController, int i) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
    }

    private static b_2.a get(RxBulbController rxBulbController, int i) {
        return new ObservableForGetInfoAction(rxBulbController, i);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, int i) {
        return new ObservableForGetInfoAction(rxBulbController, i);
    }

    @Override
    public void call(Object obj) {
        // The argument must be an f_2 or null, because any other type makes the cast throw
        // ClassCastException.
        this.arg$1._lambda$observableForGetInfo$23(this.arg$2, (f_2) obj);
    }
}
