package com.dralenix.helpers;

import com.dralenix.api.messages.errors.BridgeDisconnectedError;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.exeptions.ExecuteBulbThrowable;
import com.dralenix.models.ObservableWithDevice;
import com.dralenix.models.beon.BeonBulb;

import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;

/**
 * Runs the bulbs' observables one at a time, in list order, each after the previous one has
 * answered or failed. A failing bulb is reported as an ExecuteBulbThrowable and the next bulb
 * still runs. A lost bridge ends the run through onFailed, or through onComplete when no onFailed
 * is given.
 *
 * @param <T> - type of items emitted by the observables
 */
public class ExecuteForBulbsHelper<T> {
    private List<? extends ObservableWithDevice> observables;
    private Action1<T> onNext;
    private Action1<ExecuteBulbThrowable> onError;
    private Action0 onComplete;
    private Action0 onFailed;
    private boolean isStopped;
    private SubscriptionList subscriptions = new SubscriptionList();
    private int currentIndex;
    private BeonBulb currentDevice;

    public void execute(List<? extends ObservableWithDevice> observables, Action1<T> onNext, Action1<ExecuteBulbThrowable> onError, Action0 onComplete) {
        execute(observables, onNext, onError, onComplete, onComplete);
    }

    public void execute(List<? extends ObservableWithDevice> observables, Action1<T> onNext, Action1<ExecuteBulbThrowable> onError, Action0 onComplete, Action0 onFailed) {
        this.observables = observables;
        this.onNext = onNext;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onFailed = onFailed;
        isStopped = false;
        // A stopped list unsubscribes whatever is added to it, so every run gets a new one.
        subscriptions = new SubscriptionList();

        executeNext(0);
    }

    private void executeNext(int index) {
        if (isStopped) {
            return;
        }

        if (index >= observables.size()) {
            currentDevice = null;
            onComplete.call();
            return;
        }

        currentIndex = index;
        currentDevice = observables.get(index).getBeonBulb();
        subscriptions.add(((Observable<T>) observables.get(index).getObservable())
                .compose(Transformers.<T>io())
                .subscribe(response -> onSuccess(response), error -> onBulbError(error)));
    }

    final void onSuccess(T response) {
        onNext.call(response);
        executeNext(currentIndex + 1);
    }

    final void onBulbError(Throwable e) {
        if (e instanceof BridgeDisconnectedError) {
            currentDevice = null;
            onFailed.call();
            return;
        }
        onError.call(new ExecuteBulbThrowable(currentDevice, e));
        executeNext(currentIndex + 1);
    }

    /**
     * The bulb whose answer is awaited, or null when no run is in progress.
     */
    public BeonBulb getCurrentDevice() {
        return currentDevice;
    }

    public void stop() {
        isStopped = true;
        currentDevice = null;
        subscriptions.unsubscribe();
    }
}
