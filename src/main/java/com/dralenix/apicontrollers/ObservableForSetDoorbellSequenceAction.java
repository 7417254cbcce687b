/*
 * Binds a RxBulbController and three ints to b_2.a, and each call forwards the three ints, in
 * constructor order, and then the argument cast to f_2 to
 * _lambda$observableForSetDoorbellSequence$40.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class ObservableForSetDoorbellSequenceAction implements b_2.a {
    private final RxBulbController arg$1;
    private final int arg$2;
    private final int arg$3;
    private final int arg$4;

    private ObservableForSetDoorbellSequenceAction(RxBulbController rxBulbController, int i, int i2, int i3) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
        this.arg$3 = i2;
        this.arg$4 = i3;
    }

    private static b_2.a get(RxBulbController rxBulbController, int i, int i2, int i3) {
        return new ObservableForSetDoorbellSequenceAction(rxBulbController, i, i2, i3);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, int i, int i2, int i3) {
        return new ObservableForSetDoorbellSequenceAction(rxBulbController, i, i2, i3);
    }

    @Override
    public void call(Object obj) {
        // For example, lambdaFactory$(c, 5, 6, 7) makes every call pass 5, 6, 7 and the f_2, and
        // an argument of another type throws ClassCastException before the controller is reached.
        this.arg$1._lambda$observableForSetDoorbellSequence$40(this.arg$2, this.arg$3, this.arg$4, (f_2) obj);
    }
}
