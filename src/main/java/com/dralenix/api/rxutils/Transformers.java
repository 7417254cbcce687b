package com.dralenix.api.rxutils;

import com.dralenix.managers.DeviceManager;

import rx.a.b.a;
import rx.b_2;

/**
 * Shared stream transformers for API calls.
 */
public final class Transformers {

    public static <T> b_2.c<T, T> io() {
        return observable -> observable
                .b(rx.f.a.c())
                .a(a.a());
    }

    /**
     * A new RetryWithDelay is built each time the transformer is applied, so retry counters never
     * leak between streams. deviceId may be null to turn off offline reporting.
     */
    public static <T> b_2.c<T, T> responseObservableWithRetry(Integer deviceId, DeviceManager deviceManager, Integer bleRetryCount) {
        return observable -> observable
                .d(new RetryWithDelay(bleRetryCount))
                .a(new OfflineCatcher(deviceId, deviceManager))
                .b();
    }

    /**
     * deviceId is a primitive here, so offline reporting is always on.
     */
    public static <T> b_2.c<T, T> responseObservable(int deviceId, DeviceManager deviceManager) {
        return observable -> observable
                .a(new OfflineCatcher(deviceId, deviceManager))
                .b();
    }
}
