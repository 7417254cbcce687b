/*
 * Captures a RxBulbController and four ints and, as a b_2.a, forwards each call to
 * _lambda$observableForSetBearerState$20 with the four ints and then the argument cast to f_2.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class ObservableForSetBearerStateAction implements b_2.a {
    private final RxBulbController arg$1;
    private final int arg$2;
    private final int arg$3;
    private final int arg$4;
    private final int arg$5;

    private ObservableForSetBearerStateAction(RxBulbController rxBulbController, int i, int i2, int i3, int i4) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
        this.arg$3 = i2;
        this.arg$4 = i3;
        this.arg$5 = i4;
    }

    private static b_2.a get(RxBulbController rxBulbController, int i, int i2, int i3, int i4) {
        return new ObservableForSetBearerStateAction(rxBulbController, i, i2, i3, i4);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, int i, int i2, int i3, int i4) {
        return new ObservableForSetBearerStateAction(rxBulbController, i, i2, i3, i4);
    }

    @Override
    public void call(Object obj) {
        // The ints go out in constructor order, arg$2 to arg$5, so lambdaFactory$(c, 1, 2, 3, 4)
        // makes call pass 1, 2, 3, 4 and then the f_2.
        this.arg$1._lambda$observableForSetBearerState$20(this.arg$2, this.arg$3, this.arg$4, this.arg$5, (f_2) obj);
    }
}
