/*
 * Temporarily marks one boolean state as ignorable: ignore stores the state and switches the
 * filter on, a timer switches it off after lockTime seconds, and shouldIgnore matches only while
 * it is on.
 */
package com.dralenix.managers;

import com.dralenix.utils.Logg;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscription;

public class IgnoreAwayMessageHelper {
    private boolean state;
    private boolean isON = false;

    public Subscription ignore(final boolean state, final int lockTime) {
        Logg.d("ignoredState: " + state + "lock time: " + lockTime);
        this.state = state;
        isON = true;
        // Unsubscribing the returned Subscription cancels the timer, and isON then stays true
        // until turnOff is called.
        return Observable.timer(lockTime, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        l -> turnOff()
                        , this::onError);
    }

    public void turnOff() {
        isON = false;
    }

    public boolean shouldIgnore(boolean ignoredState) {
        return state == ignoredState && isON;
    }

    private void onError(final Throwable e) {
        Logg.e(e.getMessage());
    }
}
