/*
 * Wraps a RxBulbController as a b_2.a, so that each call hands its argument to that controller's
 * _lambda$observableForAwayModeMessage$33 method.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class ObservableForAwayModeMessageAction implements b_2.a {
    private final RxBulbController arg$1;

    private ObservableForAwayModeMessageAction(RxBulbController rxBulbController) {
        this.arg$1 = rxBulbController;
    }

    private static b_2.a get(RxBulbController rxBulbController) {
        return new ObservableForAwayModeMessageAction(rxBulbController);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController) {
        return new ObservableForAwayModeMessageAction(rxBulbController);
    }

    @Override
    public void call(Object obj) {
        // The cast throws ClassCastException for any argument that is not an f_2, and null passes
        // through the cast unchanged.
        this.arg$1._lambda$observableForAwayModeMessage$33((f_2) obj);
    }
}
