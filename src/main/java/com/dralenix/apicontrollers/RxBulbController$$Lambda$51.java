/*
 * Captures a String and, on call, returns what the static _lambda$null$21 computes from it and the
 * incoming argument cast to DeviceDiscoveredMessage.
 */
package com.dralenix.apicontrollers;

import com.dralenix.api.messages.csr.DeviceDiscoveredMessage;

import rx.b.e;

final class RxBulbController$$Lambda$51 implements e {
    private final String arg$1;

    private RxBulbController$$Lambda$51(String str) {
        this.arg$1 = str;
    }

    private static e get$Lambda(String str) {
        return new RxBulbController$$Lambda$51(str);
    }

    public static e lambdaFactory$(String str) {
        return new RxBulbController$$Lambda$51(str);
    }

    @Override
    public Object call(Object obj) {
        // An argument of another type throws ClassCastException before the static method runs.
        return RxBulbController._lambda$null$21(this.arg$1, (DeviceDiscoveredMessage) obj);
    }
}
