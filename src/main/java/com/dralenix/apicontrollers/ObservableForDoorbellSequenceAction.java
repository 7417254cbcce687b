/*
 * Binds a RxBulbController to the b_2.a interface, and each call passes its argument, cast to f_2,
 * to _lambda$observableForDoorbellSequence$38 and returns nothing.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class ObservableForDoorbellSequenceAction implements b_2.a {
    private final RxBulbController arg$1;

    private ObservableForDoorbellSequenceAction(RxBulbController rxBulbController) {
        this.arg$1 = rxBulbController;
    }

    private static b_2.a get(RxBulbController rxBulbController) {
        return new ObservableForDoorbellSequenceAction(rxBulbController);
    }

    /**
     * Each call builds a separate instance, and instances made from one controller all forward to
     * that same controller object.
     */
    public static b_2.a lambdaFactory$(RxBulbController rxBulbController) {
        return new ObservableForDoorbellSequenceAction(rxBulbController);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$observableForDoorbellSequence$38((f_2) obj);
    }
}
