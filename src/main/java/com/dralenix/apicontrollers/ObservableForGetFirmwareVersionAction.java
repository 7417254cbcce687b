/*
 * Adapts a RxBulbController plus an int to b_2.a, and each call invokes
 * _lambda$observableForGetFirmwareVersion$24 with that int and the argument cast to f_2.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class ObservableForGetFirmwareVersionAction implements b_2.a {
    private final RxBulbController arg$1;
    private final int arg$2;

    private ObservableForGetFirmwareVersionAction(RxBulbController rxBulbController, int i) {
        this.arg$1 = rxBulbController;
        this.arg$2 = i;
    }

    private static b_2.a get(RxBulbController rxBulbController, int i) {
        return new ObservableForGetFirmwareVersionAction(rxBulbController, i);
    }

    /**
     * Builds a fresh instance per call, capturing the controller reference and the int value as
     * they are at that moment.
     */
    public static b_2.a lambdaFactory$(RxBulbController rxBulbController, int i) {
        return new ObservableForGetFirmwareVersionAction(rxBulbController, i);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$observableForGetFirmwareVersion$24(this.arg$2, (f_2) obj);
    }
}
