/*
 * Captures a RxBulbController and an int, and as a b_2.a sends each call to
 * _lambda$observableForGetStatusNoRetry$29 with the int and the argument cast to f_2.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class ObservableForGetStatusNoRetryAction implements b_2.a {
    private final RxBulbController arg$1;
    private final int arg$2;

    private ObservableForGetStatusNoRetryAction(RxBulbController rxBulbController, int i) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
    }

    private static b_2.a get(RxBulbController rxBulbController, int i) {
        return new ObservableForGetStatusNoRetryAction(rxBulbController, i);
    }

    /**
     * Returns a new instance each time, and the int is copied in by value.
     */
    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, int i) {
        return new ObservableForGetStatusNoRetryAction(rxBulbController, i);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$observableForGetStatusNoRetry$29(this.arg$2, (f_2) obj);
    }
}
