/*
 * Wraps a RxBulbController as a b_2.a so that each call passes its argument, cast to f_2, to
 * _lambda$observableForLightLevel$7.
 */
package com.dralenix.apicontrollers;

import rx.b_2;
import rx.f_2;

final class ObservableForLightLevelAction implements b_2.a {
    /**
     * Final and set only in the constructor, and call dereferences it, so it must not be null.
     */
    private final RxBulbController arg$1;

    private ObservableForLightLevelAction(RxBulbController rxBulbController) {
        this.arg$1 = rxBulbController;
    }

    private static b_2.a get(RxBulbController rxBulbController) {
        return new ObservableForLightLevelAction(rxBulbController);
    }

    public static b_2.a lambdaFactory$(RxBulbController rxBulbController) {
        return new ObservableForLightLevelAction(rxBulbController);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$observableForLightLevel$7((f_2) obj);
    }
}
