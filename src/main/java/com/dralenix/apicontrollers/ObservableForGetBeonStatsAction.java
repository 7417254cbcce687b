/*
 * Pairs a RxBulbController with an int and, as a b_2.a, sends each call's argument to
 * _lambda$observableForGetBeonStats$25 along with that int.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class ObservableForGetBeonStatsAction implements b_2.a {
    private final RxBulbController arg$1;
    private final int arg$2;

    private ObservableForGetBeonStatsAction(RxBulbController rxBulbController, int i) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
    }

    private static b_2.a get(RxBulbController rxBulbController, int i) {
        return new ObservableForGetBeonStatsAction(rxBulbController, i);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, int i) {
        return new ObservableForGetBeonStatsAction(rxBulbController, i);
    }

    @Override
    public void call(Object obj) {
        // The captured int goes first and the cast argument last, and a non-f_2 argument throws
        // ClassCastException.
        this.arg$1._lambda$observableForGetBeonStats$25(this.arg$2, (f_2) obj);
    }
}
