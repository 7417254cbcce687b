/*
 * Adapts a RxBulbController alone to b_2.a, and each call forwards its argument, cast to f_2, to
 * _lambda$observableForGetStatus$30.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class ObservableForGetStatusAllAction implements b_2.a {
    private final RxBulbController arg$1;

    private ObservableForGetStatusAllAction(RxBulbController rxBulbController) {
        this.arg$1 = rxBulbController;
    }

    private static b_2.a get(RxBulbController rxBulbController) {
        return new ObservableForGetStatusAllAction(rxBulbController);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController) {
        return new ObservableForGetStatusAllAction(rxBulbController);
    }

    @Override
    public void call(Object obj) {
        // No int is captured here, unlike ObservableForGetStatusAction, so the target receives
        // only the cast argument.
        this.arg$1._lambda$observableForGetStatus$30((f_2) obj);
    }
}
