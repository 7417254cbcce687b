/*
 * Binds a RxBulbController and two ints to b_2.a, and each call invokes
 * _lambda$observableForSendWelcomeHome$32 with the two ints and the argument cast to f_2.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class ObservableForSendWelcomeHomeAction implements b_2.a {
    private final RxBulbController arg$1;
    private final int arg$2;
    private final int arg$3;

    private ObservableForSendWelcomeHomeAction(RxBulbController rxBulbController, int i, int i2) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
        this.arg$3 = i2;
    }

    private static b_2.a get(RxBulbController rxBulbController, int i, int i2) {
        return new ObservableForSendWelcomeHomeAction(rxBulbController, i, i2);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, int i, int i2) {
        return new ObservableForSendWelcomeHomeAction(rxBulbController, i, i2);
    }

    @Override
    public void call(Object obj) {
        // The ints keep factory order, so lambdaFactory$(c, 1, 2) makes each call pass 1, then 2,
        // then the f_2.
        this.arg$1._lambda$observableForSendWelcomeHome$32(this.arg$2, this.arg$3, (f_2) obj);
    }
}
