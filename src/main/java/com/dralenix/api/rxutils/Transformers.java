/*
 * Reusable Rx pipeline steps. One moves work between threads; the others handle responses by
 * reporting offline devices and keeping only the first reply.
 */
package com.dralenix.api.rxutils;

import com.dralenix.managers.DeviceManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;

public final class Transformers {

    public static <T> Observable.Transformer<T, T> io() {
        return observable -> observable
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Observable.Transformer<T, T> responseObservableWithRetry(Integer deviceId, DeviceManager deviceManager, Integer bleRetryCount) {
        // OfflineCatcher comes after retryWhen, so it sees only the error that is left once
        // retries run out. A source that completes empty fails later, in first(), with
        // NoSuchElementException, and OfflineCatcher never sees that error.
        return observable -> observable
                .retryWhen(new RetryWithDelay(bleRetryCount))
                .doOnError(new OfflineCatcher(deviceId, deviceManager))
                .first();
    }

    public static <T> Observable.Transformer<T, T> responseObservable(int deviceId, DeviceManager deviceManager) {
        return observable -> observable
                .doOnError(new OfflineCatcher(deviceId, deviceManager))
                .first();
    }
}
