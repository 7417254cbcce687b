/*
 * Wraps request and reply exchanges with mesh nodes as RxJava 1 observables over one shared
 * incoming message stream, csrMessageReceiver, inherited from CommunicationManager. Most request
 * methods follow one shape. On subscribe, a fresh CsrApi from getCsrApi sends the request and
 * returns a request id. A side subscription turns a CsrTimeoutFilter match for that id into a
 * TimeoutException, and the subscriber is attached to the stream filtered by node id and reply
 * message id, then mapped to a typed message. Nothing is sent until subscription, and each new
 * subscription sends the request again before the result passes through a Transformers wrapper
 * built from the node id and DeviceManager.
 */
package com.dralenix.apicontrollers;

import com.dralenix.api.filters.CsrTimeoutFilter;
import com.dralenix.api.maps.csr.AttentionMessageMap;
import com.dralenix.api.maps.csr.BearerStateMessageMap;
import com.dralenix.api.maps.csr.CsrFirmwareVersionMap;
import com.dralenix.api.maps.csr.CsrLightLevelMessageMap;
import com.dralenix.api.maps.csr.CsrPowerStateMessageMap;
import com.dralenix.api.maps.csr.DeviceAppearanceMessageMap;
import com.dralenix.api.maps.csr.DeviceAssociatedMessageMap;
import com.dralenix.api.maps.csr.DeviceDiscoveredMessageMap;
import com.dralenix.api.maps.csr.ParametersMessageMap;
import com.dralenix.api.maps.csr.PingMessageMap;
import com.dralenix.api.maps.csr.UpdateRequiredMessageMap;
import com.dralenix.api.messages.csr.AttentionMessage;
import com.dralenix.api.messages.csr.BearerStateMessage;
import com.dralenix.api.messages.csr.CsrFirmwareVersionMessage;
import com.dralenix.api.messages.csr.CsrLightLevelMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.csr.CsrPowerStateMessage;
import com.dralenix.api.messages.csr.DeviceAppearanceMessage;
import com.dralenix.api.messages.csr.DeviceAssociatedMessage;
import com.dralenix.api.messages.csr.DeviceDiscoveredMessage;
import com.dralenix.api.messages.csr.ParametersMessage;
import com.dralenix.api.messages.csr.PingMessage;
import com.dralenix.api.messages.csr.UpdateRequiredMessage;
import com.dralenix.api.rxutils.BridgeDisconnectCatcher;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.api.sender.CsrApi;
import com.dralenix.exeptions.TimeoutException;
import com.dralenix.managers.DeviceManager;
import com.dralenix.utils.Logg;
import com.calterex.csrmesh2.PowerState;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

public class CsrCommunicationManager extends CommunicationManager {
    /**
     * Passes the retry count and countdown value to the superclass unchanged; the getBleRetryCount
     * and getBleResendInterval values read below are inherited.
     */
    public CsrCommunicationManager(DeviceManager deviceManager, Integer retryCount, Integer countdownValue) {
        super(deviceManager, retryCount, countdownValue);
    }

    //region Mesh Devices Discovery
    public Observable<DeviceDiscoveredMessage> observableForDeviceDiscoveredMessage(boolean filterEnabeled) {
        Logg.ble("enabled: " + filterEnabeled);
        // The discovery filter flag is applied when this method is called, not when the stream is
        // subscribed, so it changes even if the returned stream is never used. With no mesh
        // service the flag is skipped without error.
        if (meshService != null) {
            meshService.setDeviceDiscoveryFilterEnabled(filterEnabeled);
        }
        // No request is sent here; the stream only picks message id 101 out of the shared stream
        // and stays open for as long as the subscriber holds it.
        return csrMessageReceiver
                .filter(CsrMeshMessage.filter(0, 101))
                .map(new DeviceDiscoveredMessageMap());
    }

    public Observable<com.dralenix.api.messages.csr.DeviceAppearanceMessage> observableForDeviceAppearenceMessage(boolean filterEnabeled) {
        Logg.ble("enabled: " + filterEnabeled);
        if (meshService != null) {
            meshService.setDeviceDiscoveryFilterEnabled(filterEnabeled);
        }
        // Same flag handling as the discovery method above; only the picked message id differs,
        // 100 instead of 101, mapped to appearance messages.
        return csrMessageReceiver
                .filter(CsrMeshMessage.filter(0, 100))
                .map(new DeviceAppearanceMessageMap());
    }
    //endregion

    //region Device Association
    public Observable<DeviceAssociatedMessage> observableForDeviceAssociatedMessage(final int uuid) {
        // first() ends the stream after the first association message, and the unsubscription that
        // follows runs the cancelRequest hook added below. If associateDevice throws, the error is
        // the only signal and no hook or listener is registered.
        return Observable
                .create((Observable.OnSubscribe<DeviceAssociatedMessage>) subscriber -> {
                    int requestId = 0;
                    // If associateDevice throws, the error goes to the subscriber and nothing else
                    // is set up.
                    try {
                        requestId = getCsrApi().associateDevice(uuid);
                    } catch (Exception e) {
                        subscriber.onError(e);
                        return;
                    }
                    final int finalRequestId = requestId;
                    // Tied to the subscriber, so any unsubscription, including the one after a
                    // result or a timeout, cancels the pending association by the id that
                    // associateDevice returned.
                    subscriber.add(Subscriptions.create(() -> cancelRequest(finalRequestId)));
                    // message 201 for this request ends the association with a timeout
                    subscriber.add(csrMessageReceiver
                            .filter(baseMessage -> (baseMessage.getCsrMessageId() == 201) && (finalRequestId == baseMessage.getRequestId()))
                            .subscribe(baseMessage -> subscriber.onError(new TimeoutException())));
                    // Association replies are picked by message id 102 and mapped to
                    // DeviceAssociatedMessage. This chain is subscribed with the same subscriber,
                    // so unsubscribing it also ends the timeout watcher added above.
                    csrMessageReceiver
                            .filter(baseMessage -> baseMessage.getCsrMessageId() == 102)
                            .map(new DeviceAssociatedMessageMap())
                            .subscribe(subscriber);
                })
                .first();
    }
    //endregion

    //region CsrMessage getters/setters
    public Observable<CsrFirmwareVersionMessage> observableForGetVersionInfo(final int nodeId) {
        return Observable.create((Observable.OnSubscribe<CsrFirmwareVersionMessage>) subscriber -> {
            // The request goes out before either listener is attached. Its returned id feeds
            // CsrTimeoutFilter, so only the timeout notice for this request fails the stream.
            int requestId = getCsrApi().getVersionInfo(nodeId);
            subscriber.add(csrMessageReceiver
                    .filter(new CsrTimeoutFilter(requestId))
                    .subscribe(baseMessage -> subscriber.onError(new TimeoutException())));
            // BridgeDisconnectCatcher runs on every incoming message before the node and 206
            // filter, not only on this node's replies.
            csrMessageReceiver
                    .doOnNext(new BridgeDisconnectCatcher())
                    .filter(CsrMeshMessage
                            .filter(nodeId, 206))
                    .map(new CsrFirmwareVersionMap())
                    .subscribe(subscriber);
        })
                .compose(Transformers.responseObservable(nodeId, deviceManager));
    }

    /**
     * Passive listener with no request, no timeout watcher and no Transformers wrapper. Unlike
     * observableForPowerState, it does not run BridgeDisconnectCatcher.
     */
    public Observable<CsrLightLevelMessage> observableForLightLevel() {
        return Observable.create(subscriber -> {
                    csrMessageReceiver
                            .filter(CsrMeshMessage.filter(0, 207))
                            .map(new CsrLightLevelMessageMap())
                            .subscribe(subscriber);
                }
        );
    }

    /**
     * Waits for the same 207 reply id as the setter below; only the request that starts the
     * exchange differs.
     */
    public Observable<CsrLightLevelMessage> observableForGetLightLevel(final int nodeId) {
        return Observable.create((Observable.OnSubscribe<CsrLightLevelMessage>) subscriber -> {
            int requestId = getCsrApi().getLightLevel(nodeId);
            subscriber.add(csrMessageReceiver
                    .filter(new CsrTimeoutFilter(requestId))
                    .subscribe(baseMessage -> subscriber.onError(new TimeoutException())));
            csrMessageReceiver
                    .doOnNext(new BridgeDisconnectCatcher())
                    .filter(CsrMeshMessage.filter(nodeId, 207))
                    .map(new CsrLightLevelMessageMap())
                    .subscribe(subscriber);
        }).compose(Transformers.responseObservable(nodeId, deviceManager));
    }

    /**
     * Success is a 207 light level message from the same node, the id the getter waits for, so the
     * emitted value is the level the node reports back.
     */
    public Observable<CsrLightLevelMessage> observableForSetLightLevel(final int nodeId, final int lightLevel) {
        return Observable.create((Observable.OnSubscribe<CsrLightLevelMessage>) subscriber -> {
            int requestId = 0;
            try {
                requestId = getCsrApi().setLightLevel(nodeId, lightLevel, true);
            } catch (Exception e) {
                subscriber.onError(e);
            }
            subscriber.add(csrMessageReceiver
                    .filter(new CsrTimeoutFilter(requestId))
                    .subscribe(baseMessage -> subscriber.onError(new TimeoutException())));
            csrMessageReceiver
                    .doOnNext(new BridgeDisconnectCatcher())
                    .filter(CsrMeshMessage.filter(nodeId, 207))
                    .map(new CsrLightLevelMessageMap())
                    .subscribe(subscriber);
        }).compose(Transformers.responseObservable(nodeId, deviceManager));
    }

    /**
     * Passive power state listener like observableForLightLevel, but every incoming message also
     * passes through BridgeDisconnectCatcher before the 208 filter.
     */
    public Observable<CsrPowerStateMessage> observableForPowerState() {
        return Observable
                .create(subscriber -> {
                    csrMessageReceiver
                            .doOnNext(new BridgeDisconnectCatcher())
                            .filter(CsrMeshMessage.filter(0, 208))
                            .map(new CsrPowerStateMessageMap())
                            .subscribe(subscriber);
                });
    }

    public Observable<CsrPowerStateMessage> observableForGetPowerState(final int nodeID) {
        return Observable
                .create((Observable.OnSubscribe<CsrPowerStateMessage>) subscriber -> {

                    // Power state replies use message id 208 for both this getter and the setter
                    // below.
                    int requestId = getCsrApi().getPowerState(nodeID);
                    subscriber.add(csrMessageReceiver
                            .filter(new CsrTimeoutFilter(requestId))
                            .subscribe(csrBaseMessage -> subscriber.onError(new TimeoutException())));
                    csrMessageReceiver
                            .doOnNext(new BridgeDisconnectCatcher())
                            .filter(CsrMeshMessage.filter(nodeID, 208))
                            .map(new CsrPowerStateMessageMap())
                            .subscribe(subscriber);

                })
                .compose(Transformers.responseObservable(nodeID, deviceManager));
    }

    /**
     * The PowerState value goes to CsrApi as given. An exception from setPowerState is printed to
     * the stack trace output and then passed to the subscriber.
     */
    public Observable<CsrPowerStateMessage> observableForSetPowerState(int nodeID, final PowerState powerState) {
        return Observable
                .create((Observable.OnSubscribe<CsrPowerStateMessage>) subscriber -> {
                    int requestId = 0;
                    try {
                        requestId = getCsrApi().setPowerState(nodeID, powerState, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                    subscriber.add(csrMessageReceiver
                            .filter(new CsrTimeoutFilter(requestId))
                            .subscribe(baseMessage -> subscriber.onError(new TimeoutException())));
                    csrMessageReceiver
                            .doOnNext(new BridgeDisconnectCatcher())
                            .filter(CsrMeshMessage.filter(nodeID, 208))
                            .map(new CsrPowerStateMessageMap())
                            .subscribe(subscriber);
                })
                .compose(Transformers.responseObservable(nodeID, deviceManager));
    }

    /**
     * Bearer state, parameters, reset and attention calls use responseObservableWithRetry with
     * getBleRetryCount(). Version, light level, power, ping and update-required calls use
     * responseObservable without a count.
     */
    public Observable<BearerStateMessage> observableForGetBearerState(final int nodeId) {
        return Observable.create((Observable.OnSubscribe<BearerStateMessage>) subscriber -> {
            int requestId = getCsrApi().getBearerState(nodeId);
            subscriber.add(csrMessageReceiver
                    .filter(new CsrTimeoutFilter(requestId))
                    .subscribe(baseMessage -> subscriber.onError(new TimeoutException())));
            csrMessageReceiver
                    .doOnNext(new BridgeDisconnectCatcher())
                    .filter(CsrMeshMessage.filter(nodeId, 205))
                    .map(new BearerStateMessageMap())
                    .subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(nodeId, deviceManager, getBleRetryCount()));
    }

    /**
     * The three int settings reach setBearerState unchanged. Success is a 205 reply from this
     * node, the same id the getter waits for.
     */
    public Observable<BearerStateMessage> observableForSetBearerState(int nodeId, int requestedState, int  powerSaving, int tethering) {
        return Observable.create((Observable.OnSubscribe<BearerStateMessage>) subscriber -> {
            int requestId = getCsrApi().setBearerState(nodeId, requestedState, powerSaving, tethering);

            subscriber.add(csrMessageReceiver
                    .filter(new CsrTimeoutFilter(requestId))
                    .subscribe(baseMessage -> subscriber.onError(new TimeoutException())));
            csrMessageReceiver
                    .doOnNext(new BridgeDisconnectCatcher())
                    .filter(CsrMeshMessage.filter(nodeId, 205))
                    .map(new BearerStateMessageMap())
                    .subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(nodeId, deviceManager, getBleRetryCount()));
    }

    /**
     * Reply id 227 serves both getParameters and setParameters.
     */
    public Observable<ParametersMessage> observableForGetParameters(final int nodeId) {
        return Observable.create((Observable.OnSubscribe<ParametersMessage>) subscriber -> {
            int requestId = getCsrApi().getParameters(nodeId);
            subscriber.add(csrMessageReceiver
                    .filter(new CsrTimeoutFilter(requestId))
                    .subscribe(csrBaseMessage -> subscriber.onError(new TimeoutException())));
            csrMessageReceiver
                    .doOnNext(new BridgeDisconnectCatcher())
                    .filter(CsrMeshMessage.filter(nodeId, 227))
                    .map(new ParametersMessageMap())
                    .subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(nodeId, deviceManager, getBleRetryCount()));
    }

    /**
     * The five scan values go to setParameters in the order declared. The emitted
     * ParametersMessage is whatever the node reports in its 227 reply.
     */
    public Observable<ParametersMessage> observableForSetParameters(final int nodeId, int scanInterval, int scanDuration,
                                                             int scanParadigm, int scanInitialDelay, int scanTimeout) {
        return Observable.create((Observable.OnSubscribe<ParametersMessage>) subscriber -> {
            int requestId = getCsrApi().setParameters(nodeId, scanInterval, scanDuration, scanParadigm, scanInitialDelay, scanTimeout);

            subscriber.add(csrMessageReceiver
                    .filter(new CsrTimeoutFilter(requestId))
                    .subscribe(baseMessage -> subscriber.onError(new TimeoutException())));
            csrMessageReceiver
                    .doOnNext(new BridgeDisconnectCatcher())
                    .filter(CsrMeshMessage.filter(nodeId, 227))
                    .map(new ParametersMessageMap())
                    .subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(nodeId, deviceManager, getBleRetryCount()));
    }

    public Observable<DeviceDiscoveredMessage> observableForResetDevice(int nodeId, final String deviceUUID) {
        return Observable.create((Observable.OnSubscribe<DeviceDiscoveredMessage>) subscriber -> {
            // Unlike the discovery methods, the filter flag is enabled at subscription time, once
            // for each subscription.
            if (meshService != null) {
                meshService.setDeviceDiscoveryFilterEnabled(true);
            }
            // The value returned by resetDevice is not kept, so no CsrTimeoutFilter watches this
            // request; the only time limit is the timeout operator below.
            getCsrApi().resetDevice(nodeId);

            // timeout sits before the filters, so any incoming message, not only the rediscovery,
            // restarts the getBleResendInterval window. A gap of that many milliseconds with no
            // message at all errors the stream. The UUID match then works as in
            // observableForResetDeviceNotification.
            csrMessageReceiver
                    .timeout(getBleResendInterval().intValue(), TimeUnit.MILLISECONDS)
                    .doOnNext(new BridgeDisconnectCatcher())
                    .filter(CsrMeshMessage.filter(0, 101))
                    .map(new DeviceDiscoveredMessageMap())
                    .filter(deviceDiscoveredMessage -> deviceDiscoveredMessage.getUuid().toString().toUpperCase().contains(deviceUUID))
                    .subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(nodeId, deviceManager, getBleRetryCount()));
    }

    /**
     * Waits with no request and no time limit for the device to announce itself again. The
     * discovered UUID is upper-cased before a substring test, so deviceUUID must be upper case to
     * match. For example, a discovered 0a1b-… becomes 0A1B-…, which contains 0A1B but not 0a1b.
     */
    public Observable<DeviceDiscoveredMessage> observableForResetDeviceNotification(final String deviceUUID) {
        return Observable.create((Observable.OnSubscribe<DeviceDiscoveredMessage>) subscriber -> {
            csrMessageReceiver
                    .doOnNext(new BridgeDisconnectCatcher())
                    .filter(CsrMeshMessage.filter(0, 101))
                    .map(new DeviceDiscoveredMessageMap())
                    .filter(deviceDiscoveredMessage -> deviceDiscoveredMessage.getUuid().toString().toUpperCase().contains(deviceUUID))
                    .subscribe(subscriber);
        });
    }

    /**
     * onOff and duration reach setAttention unchanged; a 211 reply from this node confirms the
     * change.
     */
    public Observable<AttentionMessage> observableForSetAttention(final int nodeId, boolean onOff, int duration) {
        return Observable.create((Observable.OnSubscribe<AttentionMessage>) subscriber -> {
            int requestId = getCsrApi().setAttention(nodeId, onOff, duration);
            subscriber.add(csrMessageReceiver
                    .filter(new CsrTimeoutFilter(requestId))
                    .subscribe(csrBaseMessage -> subscriber.onError(new TimeoutException())));
            csrMessageReceiver
                    .doOnNext(new BridgeDisconnectCatcher())
                    .filter(CsrMeshMessage.filter(nodeId, 211))
                    .map(new AttentionMessageMap())
                    .subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(nodeId, deviceManager, getBleRetryCount()));
    }

    /**
     * counter is passed to ping unchanged, and the node's 210 reply is mapped to a PingMessage.
     */
    public Observable<PingMessage> observableForPing(final int nodeId, int counter) {
        return Observable.create((Observable.OnSubscribe<PingMessage>) subscriber -> {
            int requestId = getCsrApi().ping(nodeId, counter);
            subscriber.add(csrMessageReceiver
                    .filter(new CsrTimeoutFilter(requestId))
                    .subscribe(csrBaseMessage -> subscriber.onError(new TimeoutException())));
            csrMessageReceiver
                    .doOnNext(new BridgeDisconnectCatcher())
                    .filter(CsrMeshMessage.filter(nodeId, 210))
                    .map(new PingMessageMap())
                    .subscribe(subscriber);
        }).compose(Transformers.responseObservable(nodeId, deviceManager));
    }

    /**
     * A 229 reply from the node completes the request, or the matching timeout notice fails it.
     */
    public Observable<UpdateRequiredMessage> observableForSetUpdateRequired(final int nodeId) {
        return Observable.create((Observable.OnSubscribe<UpdateRequiredMessage>) subscriber -> {
            int requestId = getCsrApi().setUpdateRequired(nodeId);
            subscriber.add(csrMessageReceiver
                    .filter(new CsrTimeoutFilter(requestId))
                    .subscribe(csrBaseMessage -> subscriber.onError(new TimeoutException())));
            csrMessageReceiver
                    .doOnNext(new BridgeDisconnectCatcher())
                    .filter(CsrMeshMessage.filter(nodeId, 229))
                    .map(new UpdateRequiredMessageMap())
                    .subscribe(subscriber);
        }).compose(Transformers.responseObservable(nodeId, deviceManager));
    }
    //endregion


    public CsrApi getCsrApi() {
        // A new CsrApi is built on every call, so each request uses the meshService and BLE retry
        // and resend settings current at that moment. No CsrApi instance is kept between requests.
        return new CsrApi(meshService, getBleRetryCount(), getBleResendInterval());
    }
}
