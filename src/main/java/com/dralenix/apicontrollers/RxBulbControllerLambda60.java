/*
 * Func1 that maps each CsrMeshMessage to whatever the static RxBulbController.lambda$null$1
 * returns for the int captured at creation and that message.
 */
package com.dralenix.apicontrollers;

import com.dralenix.api.messages.csr.CsrMeshMessage;

import rx.functions.Func1;

final class RxBulbControllerLambda60 implements Func1 {
    private final int arg$1;

    private RxBulbControllerLambda60(int i) {
        this.arg$1 = i;
    }

    private static Func1 get$Lambda(int i) {
        return new RxBulbControllerLambda60(i);
    }

    public static Func1 lambdaFactory$(int i) {
        return new RxBulbControllerLambda60(i);
    }

    @Override
    public Object call(Object obj) {
        // The int comes first, then the message; the result is returned as a plain Object.
        return RxBulbController.lambda$null$1(this.arg$1, (CsrMeshMessage) obj);
    }
}
