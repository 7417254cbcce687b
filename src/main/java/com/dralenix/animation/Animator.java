/*
 * Plays an ObjectAnimator and reports completion through a one-shot RxJava timer instead of an
 * animation listener. start stores the callback, starts the animation and schedules the timer, and
 * stop cancels both the animation and the pending timer. Because startTimer first clears any
 * earlier timer, at most one timer is pending at a time.
 */
package com.dralenix.animation;

import android.animation.ObjectAnimator;

import com.dralenix.utils.Logg;

import java.util.concurrent.TimeUnit;

import rx.functions.Action0;
import rx.Observable;
import rx.Subscription;

public class Animator {

    /**
     * Milliseconds added to the animator's duration, so a 300 ms animation reports completion
     * after 1300 ms.
     */
    private static final int ADDITIONAL_DELAY = 1000;

    private ObjectAnimator objectAnimator;
    private Subscription timer;
    private Action0 onAnimationComplete;
    private Boolean isRunning = false;

    public Animator(ObjectAnimator objectAnimator) {
        this.objectAnimator = objectAnimator;
    }

    public void start(Action0 onAnimationComplete) {
        this.onAnimationComplete = onAnimationComplete;
        objectAnimator.start();
        startTimer();
        isRunning = true;
    }

    public void stop() {
        objectAnimator.cancel();
        stopTimer();
        isRunning = false;
    }

    public Boolean isRunning() {
        return isRunning;
    }

    private void startTimer() {
        stopTimer();
        Logg.v("");
        // Emits once on the main thread; errors go to the empty handler and never reach the
        // callback.
        timer = Observable.timer(getDuration() + ADDITIONAL_DELAY, TimeUnit.MILLISECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aLong -> onTimerFinish(), throwable -> {
                });
    }

    private void onTimerFinish() {
        isRunning = false;
        if (onAnimationComplete != null) {
            onAnimationComplete.call();
        }
    }

    private void stopTimer() {
        Logg.v("");
        if (timer != null) {
            timer.unsubscribe();
        }
    }

    private long getDuration() {
        return objectAnimator.getDuration();
    }

}
