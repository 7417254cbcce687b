/*
 * Adapts a RxBulbController and an Integer to b_2.a, and each call forwards to
 * _lambda$observableForResetMessage$27 with that Integer and the argument cast to f_2.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class ObservableForResetMessageAction implements b_2.a {
    private final RxBulbController arg$1;
    /**
     * A boxed Integer, so it may hold null, and the reference is forwarded unchanged, leaving null
     * handling to the controller method.
     */
    private final Integer arg$2;

    private ObservableForResetMessageAction(RxBulbController rxBulbController, Integer num) {
        this.arg$1 = rxBulbController;
        this.arg$2 = num;
    }

    private static b_2.a get(RxBulbController rxBulbController, Integer num) {
        return new ObservableForResetMessageAction(rxBulbController, num);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, Integer num) {
        return new ObservableForResetMessageAction(rxBulbController, num);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$observableForResetMessage$27(this.arg$2, (f_2) obj);
    }
}
