/*
 * Wraps only a RxBulbController as a b_2.a, and each call passes its argument, cast to f_2, to
 * _lambda$observableForGetBeonStats$26 with no extra captured value.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class ObservableForGetBeonStatsAllAction implements b_2.a {
    private final RxBulbController arg$1;

    private ObservableForGetBeonStatsAllAction(RxBulbController rxBulbController) {
        this.arg$1 = rxBulbController;
    }

    private static b_2.a get(RxBulbController rxBulbController) {
        return new ObservableForGetBeonStatsAllAction(rxBulbController);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController) {
        return new ObservableForGetBeonStatsAllAction(rxBulbController);
    }

    @Override
    public void call(Object obj) {
        // ObservableForGetBeonStatsAction also passes an int, but the target here takes the f_2
        // alone.
        this.arg$1._lambda$observableForGetBeonStats$26((f_2) obj);
    }
}
