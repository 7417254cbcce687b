/*
 * Wraps a RxBulbController and two ints as a b_2.a, and each call invokes
 * _lambda$observableForSetSlowFade$35 with both ints and the argument cast to f_2.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class ObservableForSetSlowFadeAction implements b_2.a {
    private final RxBulbController arg$1;
    private final int arg$2;
    private final int arg$3;

    private ObservableForSetSlowFadeAction(RxBulbController rxBulbController, int i, int i2) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
        this.arg$3 = i2;
    }

    private static b_2.a get(RxBulbController rxBulbController, int i, int i2) {
        return new ObservableForSetSlowFadeAction(rxBulbController, i, i2);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, int i, int i2) {
        return new ObservableForSetSlowFadeAction(rxBulbController, i, i2);
    }

    @Override
    public void call(Object obj) {
        // A non-f_2 argument throws ClassCastException at the cast, so the controller method is
        // not called, while null is cast without error.
        this.arg$1._lambda$observableForSetSlowFade$35(this.arg$2, this.arg$3, (f_2) obj);
    }
}
