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

import rx.b_2;
import rx.f_2;
import rx.h.e;

/**
 * Each request method sends one command through getCsrApi() and listens on csrMessageReceiver
 * twice. One branch turns a timeout message carrying that request's id into a TimeoutException.
 * The other maps the node's reply of the matching message id.
 */
public class CsrCommunicationManager extends CommunicationManager {
    public CsrCommunicationManager(DeviceManager deviceManager, Integer retryCount, Integer countdownValue) {
        super(deviceManager, retryCount, countdownValue);
    }

    //region Mesh Devices Discovery
    public b_2<DeviceDiscoveredMessage> observableForDeviceDiscoveredMessage(boolean filterEnabeled) {
        // This sets the discovery filter flag on meshService as a side effect of building the
        // stream. When meshService is null, the flag is left as it was.
        Logg.ble("enabled: " + filterEnabeled);
        if (meshService != null) {
            meshService.setDeviceDiscoveryFilterEnabled(filterEnabeled);
        }
        // Discovery messages are matched with 0 in place of a node id, because the device has none
        // yet.
        return csrMessageReceiver
                .a(CsrMeshMessage.filter(0, 101))
                .c(new DeviceDiscoveredMessageMap());
    }

    /**
     * This shares the discovery filter flag with observableForDeviceDiscoveredMessage, so
     * whichever method is called last sets it.
     */
    public b_2<com.dralenix.api.messages.csr.DeviceAppearanceMessage> observableForDeviceAppearenceMessage(boolean filterEnabeled) {
        Logg.ble("enabled: " + filterEnabeled);
        if (meshService != null) {
            meshService.setDeviceDiscoveryFilterEnabled(filterEnabeled);
        }
        return csrMessageReceiver
                .a(CsrMeshMessage.filter(0, 100))
                .c(new DeviceAppearanceMessageMap());
    }
    //endregion

    //region Device Association
    public b_2<DeviceAssociatedMessage> observableForDeviceAssociatedMessage(final int uuid) {
        return b_2
                .a((b_2.a<DeviceAssociatedMessage>) subscriber -> {
                    int requestId = 0;
                    // If associateDevice throws, the error goes to the subscriber and requestId
                    // stays 0.
                    try {
                        requestId = getCsrApi().associateDevice(uuid);
                    } catch (Exception e) {
                        subscriber.a_(e);
                    }
                    // The id is copied into an effectively final local so the lambdas below can
                    // capture it.
                    final int finalRequestId = requestId;
                    subscriber.a(e.a(() -> cancelRequest(finalRequestId)));
                    // message 201 for this request ends the association with a timeout
                    csrMessageReceiver
                            .a(baseMessage -> (baseMessage.getCsrMessageId() == 201) && (finalRequestId == baseMessage.getRequestId()))
                            .d(baseMessage -> subscriber.a_(new TimeoutException()));
                    // The association reply is matched on message id 102 alone, not on requestId,
                    // so every 102 message reaches this subscriber.
                    csrMessageReceiver
                            .a(baseMessage -> baseMessage.getCsrMessageId() == 102)
                            .c(new DeviceAssociatedMessageMap())
                            .b(subscriber);
                })
                .b();
    }
    //endregion

    //region CsrMessage getters/setters
    public b_2<CsrFirmwareVersionMessage> observableForGetVersionInfo(final int nodeId) {
        return b_2.a((b_2.a<CsrFirmwareVersionMessage>) subscriber -> {
            // The request is sent first, so its id is known before the timeout branch filters on
            // it.
            int requestId = getCsrApi().getVersionInfo(nodeId);
            csrMessageReceiver
                    .a(new CsrTimeoutFilter(requestId))
                    .d(baseMessage -> subscriber.a_(new TimeoutException()));
            csrMessageReceiver
                    .b(new BridgeDisconnectCatcher())
                    .a(CsrMeshMessage
                            .filter(nodeId, 206))
                    .c(new CsrFirmwareVersionMap())
                    .b(subscriber);
        })
                .a(Transformers.responseObservable(nodeId, deviceManager));
    }

    /**
     * This sends no request. It only maps received messages with id 207, the same id the get and
     * set light level calls listen for.
     */
    public b_2<CsrLightLevelMessage> observableForLightLevel() {
        return b_2.a(subscriber -> {
                    csrMessageReceiver
                            .a(CsrMeshMessage.filter(0, 207))
                            .c(new CsrLightLevelMessageMap())
                            .b(subscriber);
                }
        );
    }

    public b_2<CsrLightLevelMessage> observableForGetLightLevel(final int nodeId) {
        return b_2.a((b_2.a<CsrLightLevelMessage>) subscriber -> {
            int requestId = getCsrApi().getLightLevel(nodeId);
            csrMessageReceiver
                    .a(new CsrTimeoutFilter(requestId))
                    .d(baseMessage -> subscriber.a_(new TimeoutException()));
            csrMessageReceiver
                    .b(new BridgeDisconnectCatcher())
                    .a(CsrMeshMessage.filter(nodeId, 207))
                    .c(new CsrLightLevelMessageMap())
                    .b(subscriber);
        }).a(Transformers.responseObservable(nodeId, deviceManager));
    }

    /**
     * The reply is matched on node and id 207, the same as observableForGetLightLevel. A get reply
     * for this node also satisfies this call.
     */
    public b_2<CsrLightLevelMessage> observableForSetLightLevel(final int nodeId, final int lightLevel) {
        return b_2.a((b_2.a<CsrLightLevelMessage>) subscriber -> {
            int requestId = 0;
            // If setLightLevel throws, the error goes to the subscriber and requestId stays 0 for
            // the timeout filter below.
            try {
                requestId = getCsrApi().setLightLevel(nodeId, lightLevel, true);
            } catch (Exception e) {
                subscriber.a_(e);
            }
            csrMessageReceiver
                    .a(new CsrTimeoutFilter(requestId))
                    .d(baseMessage -> subscriber.a_(new TimeoutException()));
            csrMessageReceiver
                    .b(new BridgeDisconnectCatcher())
                    .a(CsrMeshMessage.filter(nodeId, 207))
                    .c(new CsrLightLevelMessageMap())
                    .b(subscriber);
        }).a(Transformers.responseObservable(nodeId, deviceManager));
    }

    /**
     * This sends no request. It maps every received message with id 208, the id shared with the
     * get and set power state calls.
     */
    public b_2<CsrPowerStateMessage> observableForPowerState() {
        return b_2
                .a(subscriber -> {
                    csrMessageReceiver
                            .b(new BridgeDisconnectCatcher())
                            .a(CsrMeshMessage.filter(0, 208))
                            .c(new CsrPowerStateMessageMap())
                            .b(subscriber);
                });
    }

    public b_2<CsrPowerStateMessage> observableForGetPowerState(final int nodeID) {
        return b_2
                .a((b_2.a<CsrPowerStateMessage>) subscriber -> {

                    int requestId = getCsrApi().getPowerState(nodeID);
                    csrMessageReceiver
                            .a(new CsrTimeoutFilter(requestId))
                            .d(csrBaseMessage -> subscriber.a_(new TimeoutException()));
                    csrMessageReceiver
                            .b(new BridgeDisconnectCatcher())
                            .a(CsrMeshMessage.filter(nodeID, 208))
                            .c(new CsrPowerStateMessageMap())
                            .b(subscriber);

                })
                .a(Transformers.responseObservable(nodeID, deviceManager));
    }

    public b_2<CsrPowerStateMessage> observableForSetPowerState(int nodeID, final PowerState powerState) {
        return b_2
                .a((b_2.a<CsrPowerStateMessage>) subscriber -> {
                    int requestId = 0;
                    // If setPowerState throws, the stack trace is printed, the error goes to the
                    // subscriber, and requestId stays 0.
                    try {
                        requestId = getCsrApi().setPowerState(nodeID, powerState, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        subscriber.a_(e);
                    }
                    csrMessageReceiver
                            .a(new CsrTimeoutFilter(requestId))
                            .d(baseMessage -> subscriber.a_(new TimeoutException()));
                    csrMessageReceiver
                            .b(new BridgeDisconnectCatcher())
                            .a(CsrMeshMessage.filter(nodeID, 208))
                            .c(new CsrPowerStateMessageMap())
                            .b(subscriber);
                })
                .a(Transformers.responseObservable(nodeID, deviceManager));
    }

    /**
     * Bearer state calls go through responseObservableWithRetry with getBleRetryCount(). The light
     * level and power state calls use responseObservable.
     */
    public b_2<BearerStateMessage> observableForGetBearerState(final int nodeId) {
        return b_2.a((b_2.a<BearerStateMessage>) subscriber -> {
            int requestId = getCsrApi().getBearerState(nodeId);
            csrMessageReceiver
                    .a(new CsrTimeoutFilter(requestId))
                    .d(baseMessage -> subscriber.a_(new TimeoutException()));
            csrMessageReceiver
                    .b(new BridgeDisconnectCatcher())
                    .a(CsrMeshMessage.filter(nodeId, 205))
                    .c(new BearerStateMessageMap())
                    .b(subscriber);
        }).a(Transformers.responseObservableWithRetry(nodeId, deviceManager, getBleRetryCount()));
    }

    /**
     * This shares reply id 205 with observableForGetBearerState, so a reply from either call
     * matches both.
     */
    public b_2<BearerStateMessage> observableForSetBearerState(int nodeId, int requestedState, int  powerSaving, int tethering) {
        return b_2.a((b_2.a<BearerStateMessage>) subscriber -> {
            int requestId = getCsrApi().setBearerState(nodeId, requestedState, powerSaving, tethering);

            csrMessageReceiver
                    .a(new CsrTimeoutFilter(requestId))
                    .d(baseMessage -> subscriber.a_(new TimeoutException()));
            csrMessageReceiver
                    .b(new BridgeDisconnectCatcher())
                    .a(CsrMeshMessage.filter(nodeId, 205))
                    .c(new BearerStateMessageMap())
                    .b(subscriber);
        }).a(Transformers.responseObservableWithRetry(nodeId, deviceManager, getBleRetryCount()));
    }

    /**
     * Get and set parameters both match reply id 227 for the node.
     */
    public b_2<ParametersMessage> observableForGetParameters(final int nodeId) {
        return b_2.a((b_2.a<ParametersMessage>) subscriber -> {
            int requestId = getCsrApi().getParameters(nodeId);
            csrMessageReceiver
                    .a(new CsrTimeoutFilter(requestId))
                    .d(csrBaseMessage -> subscriber.a_(new TimeoutException()));
            csrMessageReceiver
                    .b(new BridgeDisconnectCatcher())
                    .a(CsrMeshMessage.filter(nodeId, 227))
                    .c(new ParametersMessageMap())
                    .b(subscriber);
        }).a(Transformers.responseObservableWithRetry(nodeId, deviceManager, getBleRetryCount()));
    }

    public b_2<ParametersMessage> observableForSetParameters(final int nodeId, int scanInterval, int scanDuration,
                                                             int scanParadigm, int scanInitialDelay, int scanTimeout) {
        return b_2.a((b_2.a<ParametersMessage>) subscriber -> {
            int requestId = getCsrApi().setParameters(nodeId, scanInterval, scanDuration, scanParadigm, scanInitialDelay, scanTimeout);

            csrMessageReceiver
                    .a(new CsrTimeoutFilter(requestId))
                    .d(baseMessage -> subscriber.a_(new TimeoutException()));
            csrMessageReceiver
                    .b(new BridgeDisconnectCatcher())
                    .a(CsrMeshMessage.filter(nodeId, 227))
                    .c(new ParametersMessageMap())
                    .b(subscriber);
        }).a(Transformers.responseObservableWithRetry(nodeId, deviceManager, getBleRetryCount()));
    }

    /**
     * No timeout branch is set up here, and the id returned by resetDevice is not kept. The call
     * ends only when the node is rediscovered.
     */
    public b_2<DeviceDiscoveredMessage> observableForResetDevice(int nodeId, final String deviceUUID) {
        return b_2.a((b_2.a<DeviceDiscoveredMessage>) subscriber -> {
            // The discovery filter is switched on before the reset is sent. It stays on after this
            // call.
            if (meshService != null) {
                meshService.setDeviceDiscoveryFilterEnabled(true);
            }
            getCsrApi().resetDevice(nodeId);

            // getBleResendInterval() is used in milliseconds here.
            csrMessageReceiver
                    .c(getBleResendInterval().intValue(), TimeUnit.MILLISECONDS)
                    .b(new BridgeDisconnectCatcher())
                    .a(CsrMeshMessage.filter(0, 101))
                    .c(new DeviceDiscoveredMessageMap())
                    .a(deviceDiscoveredMessage -> deviceDiscoveredMessage.getUuid().toString().toUpperCase().contains(deviceUUID))
                    .b(subscriber);
        }).a(Transformers.responseObservableWithRetry(nodeId, deviceManager, getBleRetryCount()));
    }

    /**
     * This sends nothing. It uses the same UUID match as observableForResetDevice, so deviceUUID
     * must be upper case here too.
     */
    public b_2<DeviceDiscoveredMessage> observableForResetDeviceNotification(final String deviceUUID) {
        return b_2.a((b_2.a<DeviceDiscoveredMessage>) subscriber -> {
            csrMessageReceiver
                    .b(new BridgeDisconnectCatcher())
                    .a(CsrMeshMessage.filter(0, 101))
                    .c(new DeviceDiscoveredMessageMap())
                    .a(deviceDiscoveredMessage -> deviceDiscoveredMessage.getUuid().toString().toUpperCase().contains(deviceUUID))
                    .b(subscriber);
        });
    }

    /**
     * The attention reply is matched on id 211. Unlike ping and update required, this call retries
     * through responseObservableWithRetry.
     */
    public b_2<AttentionMessage> observableForSetAttention(final int nodeId, boolean onOff, int duration) {
        return b_2.a((b_2.a<AttentionMessage>) subscriber -> {
            int requestId = getCsrApi().setAttention(nodeId, onOff, duration);
            csrMessageReceiver
                    .a(new CsrTimeoutFilter(requestId))
                    .d(csrBaseMessage -> subscriber.a_(new TimeoutException()));
            csrMessageReceiver
                    .b(new BridgeDisconnectCatcher())
                    .a(CsrMeshMessage.filter(nodeId, 211))
                    .c(new AttentionMessageMap())
                    .b(subscriber);
        }).a(Transformers.responseObservableWithRetry(nodeId, deviceManager, getBleRetryCount()));
    }

    /**
     * The ping reply is matched on node and id 210 only, not on counter.
     */
    public b_2<PingMessage> observableForPing(final int nodeId, int counter) {
        return b_2.a((b_2.a<PingMessage>) subscriber -> {
            int requestId = getCsrApi().ping(nodeId, counter);
            csrMessageReceiver
                    .a(new CsrTimeoutFilter(requestId))
                    .d(csrBaseMessage -> subscriber.a_(new TimeoutException()));
            csrMessageReceiver
                    .b(new BridgeDisconnectCatcher())
                    .a(CsrMeshMessage.filter(nodeId, 210))
                    .c(new PingMessageMap())
                    .b(subscriber);
        }).a(Transformers.responseObservable(nodeId, deviceManager));
    }

    /**
     * The update required reply is matched on id 229 and gets no retries.
     */
    public b_2<UpdateRequiredMessage> observableForSetUpdateRequired(final int nodeId) {
        return b_2.a((b_2.a<UpdateRequiredMessage>) subscriber -> {
            int requestId = getCsrApi().setUpdateRequired(nodeId);
            csrMessageReceiver
                    .a(new CsrTimeoutFilter(requestId))
                    .d(csrBaseMessage -> subscriber.a_(new TimeoutException()));
            csrMessageReceiver
                    .b(new BridgeDisconnectCatcher())
                    .a(CsrMeshMessage.filter(nodeId, 229))
                    .c(new UpdateRequiredMessageMap())
                    .b(subscriber);
        }).a(Transformers.responseObservable(nodeId, deviceManager));
    }
    //endregion


    public CsrApi getCsrApi() {
        // A new CsrApi is built on every call from the current meshService, retry count and resend
        // interval. Changes to those settings apply to the next request, and no CsrApi instance is
        // kept between calls.
        return new CsrApi(meshService, getBleRetryCount(), getBleResendInterval());
    }
}
