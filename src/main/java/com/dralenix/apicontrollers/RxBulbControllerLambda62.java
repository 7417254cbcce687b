/*
 * Func1 that maps each CsrMeshMessage to the value returned by the static
 * RxBulbController.lambda$null$3.
 */
package com.dralenix.apicontrollers;

import com.dralenix.api.messages.csr.CsrMeshMessage;

import rx.functions.Func1;

final class RxBulbControllerLambda62 implements Func1 {
    /**
     * No state is captured, so this one shared instance serves every caller of lambdaFactory$.
     */
    private static final RxBulbControllerLambda62 instance = new RxBulbControllerLambda62();

    private RxBulbControllerLambda62() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return RxBulbController.lambda$null$3((CsrMeshMessage) obj);
    }
}
