/*
 * Holds a RxBulbController and two ints as a b_2.a, and each call forwards them, followed by the
 * argument cast to f_2, to _lambda$observableForSetAwayMode$34.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class ObservableForSetAwayModeAction implements b_2.a {
    private final RxBulbController arg$1;
    private final int arg$2;
    private final int arg$3;

    private ObservableForSetAwayModeAction(RxBulbController rxBulbController, int i, int i2) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
        this.arg$3 = i2;
    }

    private static b_2.a get(RxBulbController rxBulbController, int i, int i2) {
        return new ObservableForSetAwayModeAction(rxBulbController, i, i2);
    }

    /**
     * Each call yields a new instance with its own copies of the two ints, and nothing is shared
     * between instances except the controller reference.
     */
    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, int i, int i2) {
        return new ObservableForSetAwayModeAction(rxBulbController, i, i2);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$observableForSetAwayMode$34(this.arg$2, this.arg$3, (f_2) obj);
    }
}
