/*
 * Captures a RecordsMessage and, on call, returns the result of the static _lambda$null$44 applied
 * to it and the incoming argument cast to RecordsMessage.
 */
package com.dralenix.apicontrollers;

import com.dralenix.api.messages.beon.RecordsMessage;

import rx.b.e;

final class RxBulbController$$Lambda$49 implements e {
    private final RecordsMessage arg$1;

    private RxBulbController$$Lambda$49(RecordsMessage recordsMessage) {
        this.arg$1 = recordsMessage;
    }

    private static e get$Lambda(RecordsMessage recordsMessage) {
        return new RxBulbController$$Lambda$49(recordsMessage);
    }

    public static e lambdaFactory$(RecordsMessage recordsMessage) {
        return new RxBulbController$$Lambda$49(recordsMessage);
    }

    @Override
    public Object call(Object obj) {
        // The captured message comes first and the incoming one second, and the result is returned
        // unchanged.
        return RxBulbController._lambda$null$44(this.arg$1, (RecordsMessage) obj);
    }
}
