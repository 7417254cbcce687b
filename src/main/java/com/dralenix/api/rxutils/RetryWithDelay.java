package com.dralenix.api.rxutils;

import com.dralenix.api.messages.errors.BridgeDisconnectedError;
import com.dralenix.utils.Logg;

import java.util.concurrent.TimeUnit;

import rx.b.e;
import rx.b_2;

/**
 * Decides after each error whether to try again. It is stateful, so use each instance for only one
 * stream.
 */
public class RetryWithDelay implements e<b_2<? extends Throwable>, b_2<?>> {

    private static final String TAG = "RetryWithDelay";

    /**
     * Zero seconds, so a retry starts right away.
     */
    private final int retryDelaySeconds = 0;      //delay before api call retry
    private Integer bleRetryCount;
    /**
     * Starts at 1 and is never reset. With bleRetryCount 3, the first two errors retry (count goes
     * to 2, then 3) and the third error ends the stream. A value of 1 or less means no retry. A
     * null bleRetryCount fails on unboxing at the comparison.
     */
    private int retryCount = 1;
    /**
     * Once set it stays set for this instance, so every later error also ends the stream.
     */
    private boolean bridgeDisconnectedMessageReceived;

    public RetryWithDelay(Integer bleRetryCount) {
        this.bleRetryCount = bleRetryCount;
    }

    @Override
    public b_2<?> call(b_2<? extends Throwable> attempts) {

        return attempts
                .b(throwable -> {
                    // Check if BridgeDisconnectedError is received and after this - throw exception
                    if(throwable instanceof BridgeDisconnectedError) {
                        bridgeDisconnectedMessageReceived = true;
                    }
                    b_2<Long> bLong;
                    // A bridge disconnect is never retried. The original throwable is replaced by
                    // a fresh BridgeDisconnectedError so downstream checks still match its type.
                    if(bridgeDisconnectedMessageReceived){
                        bLong = b_2.a(new BridgeDisconnectedError());

                    }else if (retryCount < bleRetryCount) {
                        Logg.d(TAG, "retry");
                        retryCount++;
                        bLong = b_2.b(retryDelaySeconds, TimeUnit.SECONDS);
                    }else {
                        // Retries are used up, so the last real error is passed on unchanged.
                        bLong = b_2.a(throwable);
                    }
                    return bLong;
                });
    }
}
