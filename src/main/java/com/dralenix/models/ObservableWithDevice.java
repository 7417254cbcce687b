/*
 * Immutable pair of an rx Observable and the BeonBulb it relates to, both fixed at construction; T
 * is the Observable's item type.
 */
package com.dralenix.models;

import com.dralenix.models.beon.BeonBulb;

import rx.Observable;

public class ObservableWithDevice<T> {
    private Observable<T> observable;
    private BeonBulb beonBulb;

    public ObservableWithDevice(Observable<T> observable, BeonBulb beonBulb) {
        this.observable = observable;
        this.beonBulb = beonBulb;
    }

    public Observable<T> getObservable() {
        return observable;
    }

    public BeonBulb getBeonBulb() {
        return beonBulb;
    }
}
