/*
 * Forwards each status message from the Beon status stream to one optional listener. subscribe
 * gets the Beon manager from the mesh manager, runs the stream through the io transformer and
 * keeps the subscription. unsubscribe cancels every kept subscription and drops the mesh manager
 * reference, so a later subscribe on the same instance would dereference null.
 */
package com.dralenix.listeners;

import com.dralenix.api.messages.beon.StatusMessage;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.apicontrollers.BeonCommunicationManager;
import com.dralenix.apicontrollers.MeshCommunicationManager;
import com.dralenix.utils.Logg;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class BulbsResponseObserver {

    /**
     * Grows by one with each subscribe call, and unsubscribe does not clear it.
     */
    private List<Subscription> subscriptions = new ArrayList<>();
    private MeshCommunicationManager meshCommunicationManager;
    private OnStatusReceivedListener onStatusReceivedListener;

    public BulbsResponseObserver(MeshCommunicationManager meshCommunicationManager) {
        this.meshCommunicationManager = meshCommunicationManager;
    }

    public void unsubscribe() {
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        meshCommunicationManager = null;
    }

    public void subscribe() {
        BeonCommunicationManager beonCommunicationManager = meshCommunicationManager.getBeonCommunicationManager();
        subscriptions.add(
                beonCommunicationManager.observableForGetStatus()
                        .compose(Transformers.io())
                        .subscribe(o -> onStatusReceived(o), o -> onError(o))
        );
    }

    final void onStatusReceived(StatusMessage message) {
        // Messages that arrive before a listener is set are dropped.
        if (onStatusReceivedListener != null) {
            onStatusReceivedListener.onStatusReceived(message);
        }
    }

    final void onError(Throwable throwable) {
        // Errors are only logged, and in Rx the stream ends after onError.
        Logg.e(throwable.getMessage());
    }

    public void setOnStatusReceivedListener(OnStatusReceivedListener onStatusReceivedListener) {
        this.onStatusReceivedListener = onStatusReceivedListener;
    }

}
