/*
 * Adapts a RxBulbController and a captured Integer to b_2.a, and each call forwards to
 * _lambda$getAllTimeMessagesObservable$36 with the Integer first and the argument, cast to f_2,
 * second.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class ObservableForGetAllTimeMessagesAction implements b_2.a {
    private final RxBulbController arg$1;
    /**
     * Held as a boxed Integer, so null can be stored and is forwarded as is.
     */
    private final Integer arg$2;

    private ObservableForGetAllTimeMessagesAction(RxBulbController rxBulbController, Integer num) {
        this.arg$1 = rxBulbController;
        this.arg$2 = num;
    }

    private static b_2.a get(RxBulbController rxBulbController, Integer num) {
        return new ObservableForGetAllTimeMessagesAction(rxBulbController, num);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, Integer num) {
        return new ObservableForGetAllTimeMessagesAction(rxBulbController, num);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$getAllTimeMessagesObservable$36(this.arg$2, (f_2) obj);
    }
}
