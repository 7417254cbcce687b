/*
 * A retry policy for retryWhen. Each upstream error is mapped either to a timer, which
 * resubscribes the source, or to an error, which ends the stream. The counter and the bridge flag
 * are fields of the instance, so they carry over across every error it handles.
 */
package com.dralenix.api.rxutils;

import com.dralenix.api.messages.errors.BridgeDisconnectedError;
import com.dralenix.utils.Logg;

import java.util.concurrent.TimeUnit;

import rx.functions.Func1;
import rx.Observable;

public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {

    private static final String TAG = "RetryWithDelay";

    private final int retryDelaySeconds = 0;      //delay before api call retry
    private Integer bleRetryCount;
    /**
     * Example with bleRetryCount 3: the first error retries (count becomes 2), the second retries
     * (count becomes 3), and the third fails. That gives three attempts in all. A bleRetryCount of
     * 1 or less never retries.
     */
    private int retryCount = 1;
    private boolean bridgeDisconnectedMessageReceived;

    public RetryWithDelay(Integer bleRetryCount) {
        this.bleRetryCount = bleRetryCount;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> attempts) {

        return attempts
                .flatMap(throwable -> {
                    // Check if BridgeDisconnectedError is received and after this - throw exception
                    if(throwable instanceof BridgeDisconnectedError) {
                        // The flag is sticky. Once it is set, every later error is replaced by a
                        // new BridgeDisconnectedError and any retries that are left are skipped.
                        bridgeDisconnectedMessageReceived = true;
                    }
                    Observable<Long> bLong;
                    if(bridgeDisconnectedMessageReceived){
                        bLong = Observable.error(new BridgeDisconnectedError());

                    }else if (retryCount < bleRetryCount) {
                        Logg.d(TAG, "retry");
                        retryCount++;
                        // The delay is zero, so the timer fires at once and the source is
                        // resubscribed straight away.
                        bLong = Observable.timer(retryDelaySeconds, TimeUnit.SECONDS);
                    }else {
                        bLong = Observable.error(throwable);
                    }
                    return bLong;
                });
    }
}
