/*
 * Stores an RxBulbController and an int so that an argument-free Action0 callback can later run
 * that controller's lambda$null$0 with the stored value.
 */
package com.dralenix.apicontrollers;

import rx.functions.Action0;

final class RxBulbControllerLambda59 implements Action0 {
    private final RxBulbController arg$1;
    /**
     * Fixed at construction; every call passes this same int, whatever happens between creation
     * and invocation.
     */
    private final int arg$2;

    private RxBulbControllerLambda59(RxBulbController rxBulbController, int i) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
    }

    private static Action0 get$Lambda(RxBulbController rxBulbController, int i) {
        return new RxBulbControllerLambda59(rxBulbController, i);
    }

    public static Action0 lambdaFactory$(RxBulbController rxBulbController, int i) {
        return new RxBulbControllerLambda59(rxBulbController, i);
    }

    @Override
    public void call() {
        // Runs on the captured controller instance, not statically, so that controller's own state
        // is used each time.
        this.arg$1.lambda$null$0(this.arg$2);
    }
}
