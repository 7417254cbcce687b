/*
 * Adapts a RxBulbController and two ints to b_2.a, and each call passes both ints and the
 * argument, cast to f_2, to _lambda$observableForSetBootloaderLock$31.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class ObservableForSetBootloaderLockAction implements b_2.a {
    private final RxBulbController arg$1;
    private final int arg$2;
    private final int arg$3;

    private ObservableForSetBootloaderLockAction(RxBulbController rxBulbController, int i, int i2) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
        this.arg$3 = i2;
    }

    private static b_2.a get(RxBulbController rxBulbController, int i, int i2) {
        return new ObservableForSetBootloaderLockAction(rxBulbController, i, i2);
    }

    /**
     * Each call builds a new instance, and both ints are copied in by value and fixed for that
     * instance's lifetime.
     */
    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, int i, int i2) {
        return new ObservableForSetBootloaderLockAction(rxBulbController, i, i2);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$observableForSetBootloaderLock$31(this.arg$2, this.arg$3, (f_2) obj);
    }
}
