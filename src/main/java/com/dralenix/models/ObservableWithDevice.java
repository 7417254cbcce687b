package com.dralenix.models;

import com.dralenix.models.beon.BeonBulb;

import rx.b_2;

/**
 * Couples an observable with a bulb; both are kept exactly as given.
 */
public class ObservableWithDevice<T> {
    private b_2<T> observable;
    private BeonBulb beonBulb;

    public ObservableWithDevice(b_2<T> observable, BeonBulb beonBulb) {
        this.observable = observable;
        this.beonBulb = beonBulb;
    }

    public b_2<T> getObservable() {
        return observable;
    }

    public BeonBulb getBeonBulb() {
        return beonBulb;
    }
}
