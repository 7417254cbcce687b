/*
 * Captures a controller, an int, a byte array and a RecordsMessage, and on call forwards them with
 * the incoming argument to _lambda$observableForSetRecords$45 on the controller.
 */
package com.dralenix.apicontrollers;

import com.dralenix.api.messages.beon.RecordsMessage;

import rx.b_2;
import rx.f_2;

final class RxBulbController$$Lambda$33 implements b_2.a {
    private final RxBulbController arg$1;
    private final int arg$2;
    /**
     * Stored by reference, so the caller's array, not a copy, is what the controller method later
     * receives.
     */
    private final byte[] arg$3;
    private final RecordsMessage arg$4;

    private RxBulbController$$Lambda$33(RxBulbController rxBulbController, int i, byte[] bArr, RecordsMessage recordsMessage) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
        this.arg$3 = bArr;
        this.arg$4 = recordsMessage;
    }

    private static b_2.a get$Lambda(RxBulbController rxBulbController, int i, byte[] bArr, RecordsMessage recordsMessage) {
        return new RxBulbController$$Lambda$33(rxBulbController, i, bArr, recordsMessage);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, int i, byte[] bArr, RecordsMessage recordsMessage) {
        return new RxBulbController$$Lambda$33(rxBulbController, i, bArr, recordsMessage);
    }

    @Override
    public void call(Object obj) {
        // The argument is cast to f_2 first, so any other type throws ClassCastException and the
        // controller method never runs.
        this.arg$1._lambda$observableForSetRecords$45(this.arg$2, this.arg$3, this.arg$4, (f_2) obj);
    }
}
