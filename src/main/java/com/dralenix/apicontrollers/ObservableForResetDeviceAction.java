/*
 * Captures a RxBulbController, an int and a String, and as a b_2.a forwards each call to
 * _lambda$observableForResetDevice$22 with the int, the String and the argument cast to f_2.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class ObservableForResetDeviceAction implements b_2.a {
    private final RxBulbController arg$1;
    private final int arg$2;
    /**
     * Stored as given with no check, so a null or empty String reaches the controller method
     * unchanged.
     */
    private final String arg$3;

    private ObservableForResetDeviceAction(RxBulbController rxBulbController, int i, String str) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
        this.arg$3 = str;
    }

    private static b_2.a get(RxBulbController rxBulbController, int i, String str) {
        return new ObservableForResetDeviceAction(rxBulbController, i, str);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, int i, String str) {
        return new ObservableForResetDeviceAction(rxBulbController, i, str);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$observableForResetDevice$22(this.arg$2, this.arg$3, (f_2) obj);
    }
}
