/*
 * Holds a RxBulbController and an int, and as a b_2.a forwards each call to
 * _lambda$observableForGetDoorbellSequence$39 with the int and the argument cast to f_2.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class ObservableForGetDoorbellSequenceAction implements b_2.a {
    private final RxBulbController arg$1;
    /**
     * Set once in the constructor and final, so the same int goes out on every call of this
     * instance.
     */
    private final int arg$2;

    private ObservableForGetDoorbellSequenceAction(RxBulbController rxBulbController, int i) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
    }

    private static b_2.a get(RxBulbController rxBulbController, int i) {
        return new ObservableForGetDoorbellSequenceAction(rxBulbController, i);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, int i) {
        return new ObservableForGetDoorbellSequenceAction(rxBulbController, i);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$observableForGetDoorbellSequence$39(this.arg$2, (f_2) obj);
    }
}
