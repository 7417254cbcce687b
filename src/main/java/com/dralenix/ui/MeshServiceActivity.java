/*
 * Ties an activity's lifecycle to the shared mesh service singleton and its bridge link. While the
 * bridge link is required, the activity subscribes to the helper's connection-message stream and
 * receives messages on the main thread. Each message is routed to a handler that informs the
 * optional BridgeManager, publishes the new connected state on connectionProgressSubject, or
 * reports missing Bluetooth or location on missingServicesSubject. On pause it records a
 * timestamp, drops the subscription, runs a database synchronize and stops status updates. On a
 * later connect, either a new session or a pause older than sixty seconds triggers a status
 * refresh. onCreate must run first, because it builds the UpdateStatusManager that onPause uses
 * without a null check.
 */
package com.dralenix.ui;

import android.os.Bundle;

import com.dralenix.api.messages.ConnectionMessage;
import com.dralenix.apicontrollers.MeshCommunicationManager;
import com.dralenix.helpers.HelpShiftHelper;
import com.dralenix.helpers.meshservice.MeshServiceHelper;
import com.dralenix.managers.BridgeManager;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.UpdateStatusManager;
import com.dralenix.managers.UpdateTimeManager;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.utils.Logg;

import java.util.Date;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class MeshServiceActivity extends FragmentNavigationActivity {
    private static final String TAG = "MeshServiceActivity";

    /**
     * Sixty seconds in milliseconds (60 * 1000 = 60000). A pause longer than this makes
     * isActivitySessionExpired return true.
     */
    protected static final long MAX_ACTIVITY_INACTIVE_INTERVAL = 60 * 1000;

    /**
     * Kept so the stream can be dropped later; both subscribe and unsubscribe check it for null
     * before use.
     */
    private Subscription connectionStateSubscription;
    /**
     * Decides whether onResume and the service-state messages resubscribe. It is changed only
     * through setIsBrideConnectionRequired.
     */
    private boolean isBrideConnectionRequired;
    /**
     * Emits isBridgeConnected() on every call to onBridgeStateChanged. It is a PublishSubject, so
     * a subscriber sees only values emitted after it subscribes.
     */
    private PublishSubject<Boolean> connectionProgressSubject = PublishSubject.create();
    /**
     * Emits the missing service when Bluetooth is off, or when location is off or permissions are
     * not granted.
     */
    private PublishSubject<MissingServicesEvents> missingServicesSubject = PublishSubject.create();

    /**
     * Optional; every use is null-checked. With null, onPause always disables the service and
     * updateStatus always runs the update.
     */
    protected BridgeManager bridgeManager;
    protected UpdateTimeManager updateTimeManager;

    /**
     * Set on each pause and cleared by updateStatus, so one refresh consumes it. Null means the
     * session is never treated as expired.
     */
    protected Date activityPauseTimestamp;

    private UpdateStatusManager updateStatusManager;

    public enum MissingServicesEvents {
        MissingBluetooth,
        MissingLocationServices,
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logg.v(TAG, "onCreate");

        updateStatusManager = new UpdateStatusManager(getMeshCommunicationManager().getBeonCommunicationManager());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logg.v("onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logg.v("onResume");

        // onPause always drops the subscription, so it is renewed here only while the bridge link
        // is required.
        if (isBrideConnectionRequired) {
            subscribeToBleConnectionEvents();
        }
        DatabaseManager.getInstance().startSynchronizing();
        HelpShiftHelper.getInstance().updateNotificationCount();
    }


    @Override
    protected void onPause() {
        super.onPause();
        Logg.v("onPause");

        activityPauseTimestamp = new Date();

        unsubscribeFromBleConnectionEvents();
        // Stops the continuous sync started in onResume, then runs one more synchronize call.
        DatabaseManager.getInstance().stopSynchronizing();
        DatabaseManager.getInstance().synchronize();
        updateStatusManager.stop();
        // A screen that still needs the bridge while paused (a doorbell preview) keeps the link.
        if (bridgeManager == null || bridgeManager.shouldDisconnect()) {
            MeshServiceHelper.getInstance().disable();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logg.v("onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logg.v("onDestroy");
        // Unlike onPause, the service is disabled here without asking the BridgeManager.
        unsubscribeFromBleConnectionEvents();
        MeshServiceHelper.getInstance().disable();

        DatabaseManager.getInstance().stopSynchronizing();
        DatabaseManager.getInstance().synchronize();
    }

    /**
     * Any earlier subscription is dropped first, so at most one stays live. Messages arrive on the
     * main thread, so the handlers can touch the UI, and stream errors go to onException.
     */
    protected void subscribeToBleConnectionEvents() {
        if (connectionStateSubscription != null) {
            connectionStateSubscription.unsubscribe();
        }
        Logg.d("");
        connectionStateSubscription = MeshServiceHelper.getInstance().getConnectionSubject()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> onConnectionMessageReceived(message),
                        throwable -> onException(throwable));
    }

    protected void unsubscribeFromBleConnectionEvents() {
        if (connectionStateSubscription != null) {
            connectionStateSubscription.unsubscribe();
        }
        Logg.d("");

    }

    public void setBridgeManager(BridgeManager manager) {
        this.bridgeManager = manager;
    }

    final void onException(final Throwable e) {
        Logg.exception("", new Exception(e));
    }

    /**
     * Maps each message code to its handler as written. Codes that are not listed are ignored.
     */
    final void onConnectionMessageReceived(final ConnectionMessage message) {
        switch (message.what()) {
            case 2049:
                onBridgeConnected(message.getDeviceAddress(), message.isNewSession());
                break;
            case 2:
                onBridgeDisconnected();
                break;
            case 5:
                onBridgeConnectTimeout();
                break;
            case 3:
                onBridgeDisconnectComplete();
                break;
            // The two service-state codes renew the subscription before handling.
            case 2051:
                unsubscribeFromBleConnectionEvents();
                if (isBrideConnectionRequired) {
                    subscribeToBleConnectionEvents();
                }
                onLocationServiceStateChanged(message.getLocationServiceState());
                break;
            case 2052:
                unsubscribeFromBleConnectionEvents();
                if (isBrideConnectionRequired) {
                    subscribeToBleConnectionEvents();
                }
                onBluetoothServiceStateChanged(message.getBluetoothServiceState());
                break;
        }
    }

    /**
     * When the state is false, it runs the disconnect handling, republishes the state and emits
     * MissingBluetooth. When it is true, requestBrideConnection re-checks every precondition
     * before activating.
     */
    private void onBluetoothServiceStateChanged(final boolean state) {
        Logg.ble("");
        if (!state) {
            onBridgeDisconnected();
            onBridgeStateChanged();
            missingServicesSubject.onNext(MissingServicesEvents.MissingBluetooth);
        } else {
            requestBrideConnection();
        }
    }

    /**
     * The state is a boxed Boolean; a null value is only logged and changes nothing.
     */
    private void onLocationServiceStateChanged(final Boolean state) {
        if (state == null){
            Logg.e("state is null!");
        } else {
            Logg.ble("");

            if (!state) {
                onBridgeDisconnected();
                onBridgeStateChanged();
                missingServicesSubject.onNext(MissingServicesEvents.MissingLocationServices);
            } else {
                requestBrideConnection();
            }
        }
    }

    public void onBridgeStateChanged() {
        connectionProgressSubject.onNext(isBridgeConnected());
    }


    /**
     * Publishes the state and notifies the manager, then chooses between a full session start and
     * a conditional refresh. For example, paused at 0 ms and connected at 90000 ms gives 90000 -
     * 60000 > 0, so the session is expired and onNewSessionStarted runs even when isNewSession is
     * false.
     */
    private void onBridgeConnected(final String address, boolean isNewSession) {
        Logg.ble("Connected to " + address + " isNewSession: " + isNewSession);
        onBridgeStateChanged();
        if (bridgeManager != null) {
            bridgeManager.onBridgeConnected();
        }

        MeshNetwork network = DatabaseManager.getInstance().getNetwork();
        if (isNewSession || isActivitySessionExpired(new Date())) {
            onNewSessionStarted(network);
        } else {
            if (updateStatusManager.isUpdateRequired()) {
                updateStatus();
            }
        }
    }


    /**
     * Stores the helper's session start time on the network and persists it before refreshing. The
     * network is used without a null check.
     */
    protected void onNewSessionStarted(final MeshNetwork network) {
        network.setConnectedAt(MeshServiceHelper.getInstance().getSessionStartTime());
        DatabaseManager.getInstance().update();
        updateStatus();
    }

    /**
     * Stops status polling on every disconnect; the published value is read back from the helper.
     */
    private void onBridgeDisconnected() {
        Logg.ble("");
        if (bridgeManager != null) {
            bridgeManager.onBridgeDisconnected();
        }
        stopStatusUpdating();

        onBridgeStateChanged();
    }

    /**
     * Both this and the connect timeout end in the same onNoBridgeFound callback.
     */
    private void onBridgeDisconnectComplete() {
        Logg.ble("");
        if (bridgeManager != null) {
            bridgeManager.onNoBridgeFound();
        }
    }

    public void onBridgeConnectTimeout() {
        Logg.ble("");
        if (bridgeManager != null) {
            bridgeManager.onNoBridgeFound();
        }
    }

    /**
     * The comparison is strict. With a pause at 1000000 ms, a current time of 1060000 gives
     * 1000000, which is not greater, so it is not expired; at 1060001 it is expired.
     */
    private boolean isActivitySessionExpired(final Date currentTimestamp) {
        return activityPauseTimestamp != null &&
                currentTimestamp.getTime() - MAX_ACTIVITY_INACTIVE_INTERVAL > activityPauseTimestamp.getTime();
    }

    /**
     * Clearing the timestamp means a later connect within the same session will not count as
     * expired again. The update runs only with no manager, or when the manager reports a
     * check-online bulb available.
     */
    private void updateStatus() {
        activityPauseTimestamp = null;
        if (bridgeManager == null || bridgeManager.isCheckOnlineBulbAvailable()) {
            updateStatusManager.update(null);
        }
    }

    public void stopStatusUpdating() {
        updateStatusManager.stop();
    }

    /**
     * Checks Bluetooth first, then location together with permissions, and activates only when all
     * pass. When the bridge is not yet connected it publishes the current state; when it is
     * connected and the pause has expired it refreshes the status. activate() is called in both
     * cases.
     */
    public void requestBrideConnection() {

        if (!MeshServiceHelper.getInstance().getBluetoothServiceState()) {
            Logg.d("Bluetooth off!");
            missingServicesSubject.onNext(MissingServicesEvents.MissingBluetooth);
        } else if (!MeshServiceHelper.getInstance().getLocationServiceState() ||
                !MeshServiceHelper.getInstance().isPermissionsGranted()) {
            missingServicesSubject.onNext(MissingServicesEvents.MissingLocationServices);
        } else {

            if (!MeshServiceHelper.getInstance().isBridgeConnected()) {
                onBridgeStateChanged();
            } else {
                if (isActivitySessionExpired(new Date())) {
                    updateStatus();
                }
            }
            Logg.d("MeshServiceHelper.getInstance().activate()");
            MeshServiceHelper.getInstance().activate();
        }
    }

    /**
     * Takes effect at once, without waiting for onResume, by subscribing or unsubscribing right
     * away.
     */
    public void setIsBrideConnectionRequired(boolean isBrideConnectionRequired) {
        this.isBrideConnectionRequired = isBrideConnectionRequired;
        if (this.isBrideConnectionRequired) {
            subscribeToBleConnectionEvents();
        } else {
            unsubscribeFromBleConnectionEvents();
        }
    }

    public boolean isBrideConnectionRequired() {
        return isBrideConnectionRequired;
    }

    public String getBridgeAddress() {
        return MeshServiceHelper.getInstance().getBridgeAddress();
    }

    public void disconnectFromBridge() {
        MeshServiceHelper.getInstance().disconnectFromBridge();
    }

    protected boolean isActive() {
        return isActive;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public PublishSubject<Boolean> getConnectionProgressSubject() {
        return connectionProgressSubject;
    }

    /**
     * The connection state lives in the helper singleton; this activity holds no copy of it.
     */
    public boolean isBridgeConnected() {
        return MeshServiceHelper.getInstance().isBridgeConnected();
    }

    public MeshCommunicationManager getMeshCommunicationManager() {
        return MeshServiceHelper.getInstance().getMeshCommunicationManager();
    }

    public PublishSubject<MissingServicesEvents> getMissingServicesSubject() {
        return missingServicesSubject;
    }
}
