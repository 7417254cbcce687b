package com.dralenix.helpers;

import com.dralenix.api.messages.errors.BridgeDisconnectedError;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.helpers.meshservice.MeshServiceHelper;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;

/**
 * scheduling observables and executes them synchronously
 *
 * @param <T> - type of items emitted by the observables
 */
public class SynchronousObservableExecutor<T> {
    private List<? extends Observable> observables;
    private Action1<? super T> onNext;
    private Action1<Throwable> onError;
    private Action0 onComplete;
    private boolean isStopped = false;
    private SubscriptionList subscriptions = new SubscriptionList();
    private int lastIndex = 0;

    /**
     * Registers observables and execute them synchronously
     *
     * @param observables - list of observables
     * @param onNext - called with the result of each observable that succeeds
     * @param onError - error occurs during exec observables
     * @param onComplete - finish executing (success or fail)
     */
    public void execute(List<? extends Observable> observables, Action1<? super T> onNext, Action1<Throwable> onError, Action0 onComplete) {
        isStopped = false;

        this.observables = observables;
        this.onNext = onNext;
        this.onError = onError;
        this.onComplete = onComplete;

        // Starts at lastIndex, not 0. lastIndex survives stop(), so a later execute resumes where
        // the previous run left off. After a full run it equals the list size, and the next run
        // completes at once.
        executeNext(lastIndex);
    }

    private void executeNext(int currentIndex) {
        if (isStopped) {
            return;
        }

        // The bridge is checked before every step. A disconnect ends the run with an error and
        // completion, and lastIndex stays on the step that did not run.
        if (!MeshServiceHelper.getInstance().isBridgeConnected()) {
            onError.call(new BridgeDisconnectedError());
            onComplete.call();
            return;
        }

        lastIndex = currentIndex;

        if (currentIndex >= observables.size()) {
            onComplete.call();
            return;
        }

        Observable<? extends T> currentObservable = observables.get(currentIndex);
        Subscription subscription = currentObservable
                .compose(Transformers.io())
                .subscribe(response -> onSuccess(response), error -> onError(error));

        subscriptions.add(subscription);
    }

    final void onSuccess(T response) {
        onNext.call(response);
        executeNext(lastIndex + 1);
    }

    final void onError(Throwable e) {
        onError.call(e);

        // A bridge disconnect ends the whole run; any other error is reported and the next
        // observable still runs.
        if (e != null && e instanceof BridgeDisconnectedError) {
            onComplete.call();
        } else {
            executeNext(lastIndex + 1);
        }
    }

    public void stop() {
        isStopped = true;
        subscriptions.unsubscribe();
        subscriptions = new SubscriptionList();
    }
}
