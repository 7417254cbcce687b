/*
 * Captures a controller, three ints and a RecordsMessage, and on call forwards them, followed by
 * the incoming argument, to _lambda$observableForGetRecords$47 on the controller.
 */
package com.dralenix.apicontrollers;

import com.dralenix.api.messages.beon.RecordsMessage;

import rx.b_2;
import rx.f_2;

final class RxBulbController$$Lambda$34 implements b_2.a {
    private final RxBulbController arg$1;
    private final int arg$2;
    private final int arg$3;
    private final int arg$4;
    /**
     * Held as the same object passed to lambdaFactory$, so the controller method sees whatever it
     * holds when call runs.
     */
    private final RecordsMessage arg$5;

    private RxBulbController$$Lambda$34(RxBulbController rxBulbController, int i, int i2, int i3, RecordsMessage recordsMessage) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
        this.arg$3 = i2;
        this.arg$4 = i3;
        this.arg$5 = recordsMessage;
    }

    private static b_2.a get$Lambda(RxBulbController rxBulbController, int i, int i2, int i3, RecordsMessage recordsMessage) {
        return new RxBulbController$$Lambda$34(rxBulbController, i, i2, i3, recordsMessage);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, int i, int i2, int i3, RecordsMessage recordsMessage) {
        return new RxBulbController$$Lambda$34(rxBulbController, i, i2, i3, recordsMessage);
    }

    @Override
    public void call(Object obj) {
        // Argument order matches the constructor: arg$2, arg$3, arg$4, arg$5, then the cast
        // argument.
        this.arg$1._lambda$observableForGetRecords$47(this.arg$2, this.arg$3, this.arg$4, this.arg$5, (f_2) obj);
    }
}
