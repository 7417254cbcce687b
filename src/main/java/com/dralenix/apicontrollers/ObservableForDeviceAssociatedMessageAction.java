/*
 * Captures a RxBulbController and an int, and as a b_2.a forwards each call to
 * _lambda$observableForDeviceAssociatedMessage$4 with that int followed by the call's argument.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class ObservableForDeviceAssociatedMessageAction implements b_2.a {
    private final RxBulbController arg$1;
    /**
     * Fixed at construction, so every call of this instance passes the same value.
     */
    private final int arg$2;

    private ObservableForDeviceAssociatedMessageAction(RxBulbController rxBulbController, int i) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
    }

    private static b_2.a get(RxBulbController rxBulbController, int i) {
        return new ObservableForDeviceAssociatedMessageAction(rxBulbController, i);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, int i) {
        return new ObservableForDeviceAssociatedMessageAction(rxBulbController, i);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$observableForDeviceAssociatedMessage$4(this.arg$2, (f_2) obj);
    }
}
