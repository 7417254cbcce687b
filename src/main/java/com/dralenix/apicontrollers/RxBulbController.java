/*
 * Controls mesh bulbs by sending requests through a MeshService and its static model APIs, and
 * turns the replies into Rx Observables built on one shared PublishSubject of incoming messages
 * taken from DeviceManager. The int-returning send methods range-check their arguments, log, and
 * return the library's request id or -1; Beon and sound-coprocessor commands become byte payloads
 * sent unacknowledged through sendBlockData. Most observable methods send their request inside
 * Observable.create, then subscribe the caller to a filtered, mapped view of the subject that ends
 * on a timeout or a request-matched timeout message, and pass the result through a Transformers
 * composer. The retry count and resend interval are held here and pushed to the service whenever
 * the service or either setting changes.
 */
package com.dralenix.apicontrollers;

import com.dralenix.api.filters.CsrTimeoutFilter;
import com.dralenix.api.filters.ScheduleMessageFilter;
import com.dralenix.api.filters.SoundEventFilter;
import com.dralenix.api.maps.beon.AwayModeMessageMap;
import com.dralenix.api.maps.beon.BeonEventMessageMap;
import com.dralenix.api.maps.beon.BeonFirmwareMessageMap;
import com.dralenix.api.maps.beon.BlockIndexMessageMap;
import com.dralenix.api.maps.beon.BootloaderLockMessageMap;
import com.dralenix.api.maps.beon.DoorbellSequenceMessageMap;
import com.dralenix.api.maps.beon.FactoryResetMessageMap;
import com.dralenix.api.maps.beon.InfoMessageMap;
import com.dralenix.api.maps.beon.RecordsMessageMap;
import com.dralenix.api.maps.beon.ScheduleMessageMap;
import com.dralenix.api.maps.beon.SlowFadeMessageMap;
import com.dralenix.api.maps.beon.SoundEventMap;
import com.dralenix.api.maps.beon.StatsMessageMap;
import com.dralenix.api.maps.beon.StatusMessageMap;
import com.dralenix.api.maps.beon.TimeMessageMap;
import com.dralenix.api.maps.beon.WelcomeHomeMessageMap;
import com.dralenix.api.maps.csr.BearerStateMessageMap;
import com.dralenix.api.maps.csr.CsrFirmwareVersionMap;
import com.dralenix.api.maps.csr.CsrLightLevelMessageMap;
import com.dralenix.api.maps.csr.CsrPowerStateMessageMap;
import com.dralenix.api.maps.csr.DeviceAppearanceMessageMap;
import com.dralenix.api.maps.csr.DeviceAssociatedMessageMap;
import com.dralenix.api.maps.csr.DeviceDiscoveredMessageMap;
import com.dralenix.api.maps.soundcoprocessor.AlarmTrainingCompletedMessageMap;
import com.dralenix.api.maps.soundcoprocessor.CancelAlarmTrainingMap;
import com.dralenix.api.maps.soundcoprocessor.CancelDoorbellTrainingMessageMap;
import com.dralenix.api.maps.soundcoprocessor.DoorbellTrainingCompletedMessageMap;
import com.dralenix.api.maps.soundcoprocessor.GetAlarmInformationMessageMap;
import com.dralenix.api.maps.soundcoprocessor.GetDoorbellInformationMessageMap;
import com.dralenix.api.maps.soundcoprocessor.SetAlarmInformationMessageMap;
import com.dralenix.api.maps.soundcoprocessor.SetDoorbellInformationMessageMap;
import com.dralenix.api.maps.soundcoprocessor.TrainAlarmMessageMap;
import com.dralenix.api.maps.soundcoprocessor.TrainDoorbellMessageMap;
import com.dralenix.api.maps.soundcoprocessor.TransmitCoprocessorMessageMap;
import com.dralenix.api.maps.soundcoprocessor.VersionCoprocessorMessageMap;
import com.dralenix.api.messages.BridgeDisconnectMessage;
import com.dralenix.api.messages.beon.AwayModeMessage;
import com.dralenix.api.messages.beon.BeonFirmwareMessage;
import com.dralenix.api.messages.beon.BeonMeshMessage;
import com.dralenix.api.messages.beon.BlockIndexMessage;
import com.dralenix.api.messages.beon.BootloaderLockMessage;
import com.dralenix.api.messages.beon.DoorbellSequenceMessage;
import com.dralenix.api.messages.beon.FactoryResetMessage;
import com.dralenix.api.messages.beon.InfoMessage;
import com.dralenix.api.messages.beon.RecordsMessage;
import com.dralenix.api.messages.beon.ScheduleMessage;
import com.dralenix.api.messages.beon.SlowFadeMessage;
import com.dralenix.api.messages.beon.StatsMessage;
import com.dralenix.api.messages.beon.StatusMessage;
import com.dralenix.api.messages.beon.TimeMessage;
import com.dralenix.api.messages.beon.TransmitCoprocessorMessage;
import com.dralenix.api.messages.beon.WelcomeHomeMessage;
import com.dralenix.api.messages.beonevents.SoundEvent;
import com.dralenix.api.messages.csr.BearerStateMessage;
import com.dralenix.api.messages.csr.CsrFirmwareVersionMessage;
import com.dralenix.api.messages.csr.CsrLightLevelMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.csr.CsrPowerStateMessage;
import com.dralenix.api.messages.csr.DeviceAppearanceMessage;
import com.dralenix.api.messages.csr.DeviceAssociatedMessage;
import com.dralenix.api.messages.csr.DeviceDiscoveredMessage;
import com.dralenix.api.messages.soundcoprocessor.AlarmTrainingCompletedMessage;
import com.dralenix.api.messages.soundcoprocessor.CancelAlarmTraining;
import com.dralenix.api.messages.soundcoprocessor.CancelDoorbellTrainingMessage;
import com.dralenix.api.messages.soundcoprocessor.DoorbellTrainingCompletedMessage;
import com.dralenix.api.messages.soundcoprocessor.FirmwareUpgradeMessage;
import com.dralenix.api.messages.soundcoprocessor.GetAlarmInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.GetDoorbellInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.SetAlarmInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.SetDoorbellInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.SoundCoprocessorMessage;
import com.dralenix.api.messages.soundcoprocessor.TrainAlarmMessage;
import com.dralenix.api.messages.soundcoprocessor.TrainDoorbellMessage;
import com.dralenix.api.messages.soundcoprocessor.VersionCoprocessorMessage;
import com.dralenix.api.rxutils.BridgeDisconnectCatcher;
import com.dralenix.api.rxutils.RetryWithDelay;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.exeptions.NullMeshServiceException;
import com.dralenix.exeptions.TimeoutException;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.DeviceManager;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;
import com.calterex.csrmesh2.BearerModelApi;
import com.calterex.csrmesh2.ConfigModelApi;
import com.calterex.csrmesh2.DataModelApi;
import com.calterex.csrmesh2.FirmwareModelApi;
import com.calterex.csrmesh2.LightModelApi;
import com.calterex.csrmesh2.MeshService;
import com.calterex.csrmesh2.PowerModelApi;
import com.calterex.csrmesh2.PowerState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;
import rx.subscriptions.Subscriptions;

/**
 * Every instance listens on its DeviceManager's message subject, so observables from two
 * controllers built on one manager see the same incoming messages.
 */
public class RxBulbController {
    /**
     * 12000 ms converts to 12 whole seconds, because toSeconds truncates. It is the seconds
     * timeout used by observableForGetAllDoorbellInfo and observableForGetAllAlarmInfo.
     */
    public static final int BLE_MESSAGE_TIMEOUT_SECONDS = ((int) TimeUnit.MILLISECONDS.toSeconds(12000L));
    /**
     * Milliseconds, as the MILLISECONDS timeouts built from the matching field show; the
     * bleResendInterval field below starts at the same 6000.
     */
    public static final int BLE_RESEND_INTERVAL = 6000;
    /**
     * A total attempt count as held here; the service is always told this value minus one, so the
     * default 2 becomes a service retry count of 1.
     */
    public static final int BLE_RETRY_COUNT = 2;
    /**
     * The training constants hold the same 0 and 40 that the shorter training overloads pass as
     * literals.
     */
    private static final int ALARM_TRAINING_THRESHOLD = 0;
    private static final int ALARM_TRAINING_TIMEOUT = 40;
    private static final int DOORBELL_TRAINING_THRESHOLD = 0;
    private static final int DOORBELL_TRAINING_TIMEOUT = 40;
    public static final int SOUND_TRAINING_THRESHOLD = 0;
    public static final int SOUND_TRAINING_TIMEOUT = 40;
    private static final String TAG = RxBulbController.class.getSimpleName();
    /**
     * Read afresh on each use: the service settings, the observableForCsrMessage timeout and the
     * unacknowledged-send restore all take the current value, so a change affects only sends and
     * observables started after it.
     */
    private Integer bleResendInterval = Integer.valueOf(6000);
    /**
     * The service receives this minus one, while responseObservableWithRetry and RetryWithDelay
     * receive it unchanged.
     */
    private Integer bleRetryCount = Integer.valueOf(2);
    /**
     * Shared with DeviceManager. PublishSubject does not replay, so each observer sees only
     * messages emitted after it subscribes, and every filter below runs over this same stream.
     */
    private PublishSubject<CsrMeshMessage> csrMessageReceiver;
    private DeviceManager deviceManager;
    /**
     * Null until setMeshService supplies one; methods that need it either throw
     * NullMeshServiceException, skip the service call, or only log.
     */
    protected MeshService meshService = null;
    /**
     * Filled only by observableForGetStatus(); removeAllSubscriptions ends and drops these
     * entries.
     */
    private List<Subscription> subscriptions = new ArrayList<>();

    /**
     * Payload limit used by sendBlockData: null or more than 10 bytes fails, while an empty array
     * passes, which factoryReset depends on.
     */
    private boolean validateData(byte[] data) {
        return data != null && data.length <= 10;
    }

    /**
     * Accepts the unsigned 16-bit range, so 0 and 65535 pass while -1 and 65536 fail.
     */
    private boolean validateDeviceId(int deviceId) {
        return deviceId >= 0 && deviceId <= 65535;
    }

    /**
     * Both bounds are inclusive: validateByte(255, 0, 255) passes and 256 fails.
     */
    private boolean validateByte(int value, int min, int max) {
        return value <= max && value >= min;
    }

    /**
     * Takes the manager's message subject once; every listener created later subscribes to this
     * same instance.
     */
    public RxBulbController(DeviceManager deviceManager) {
        Logg.ble("RxBulbController on create");
        this.deviceManager = deviceManager;
        this.csrMessageReceiver = deviceManager.getCsrMessageReceiver();
    }

    /**
     * Settings are pushed before the field is assigned, and only when both a stored network and a
     * service exist. With the default count of 2 the service gets a retry count of 1 and a resend
     * interval of 6000.
     */
    public void setMeshService(MeshService meshService) {
        Logg.v("service: " + meshService);
        MeshNetwork network = DatabaseManager.getInstance().getNetwork();
        if (!(network == null || meshService == null)) {
            meshService.setNetworkPassPhrase(network.getPasskey());
            meshService.setRetryCount(getBleRetryCount().intValue() - 1);
            meshService.setResendInterval(getBleResendInterval().intValue());
        }
        this.meshService = meshService;
        // A null service is announced to the current subscribers of the shared subject as a
        // BridgeDisconnectMessage; observers that subscribe afterwards do not receive it.
        if (this.meshService == null) {
            this.csrMessageReceiver.onNext(new BridgeDisconnectMessage());
        }
    }

    /**
     * Pushes the same three settings as setMeshService, but for a network the caller passes rather
     * than the database one; network must be non-null because its passkey is read directly.
     */
    public void setNetworkSettingsToService(MeshNetwork network) {
        if (this.meshService == null) {
            Logg.e("mesh service == null");
            return;
        }
        this.meshService.setNetworkPassPhrase(network.getPasskey());
        this.meshService.setRetryCount(getBleRetryCount().intValue() - 1);
        this.meshService.setResendInterval(getBleResendInterval().intValue());
    }

    public Integer getBleResendInterval() {
        return this.bleResendInterval;
    }

    /**
     * Stores the value first and forwards it only if a service exists; a service set later picks
     * up the stored value in setMeshService.
     */
    public void setBleResendInterval(Integer bleResendInterval) {
        this.bleResendInterval = bleResendInterval;
        if (this.meshService != null) {
            this.meshService.setResendInterval((long) bleResendInterval.intValue());
        }
    }

    public Integer getBleRetryCount() {
        return this.bleRetryCount;
    }

    /**
     * The service is given one fewer than the stored count, so 3 becomes 2, the same rule used by
     * setMeshService and by the restore step in the unacknowledged setters.
     */
    public void setBleRetryCount(Integer bleRetryCount) {
        this.bleRetryCount = bleRetryCount;
        if (this.meshService != null) {
            this.meshService.setRetryCount(bleRetryCount.intValue() - 1);
        }
    }

    /**
     * Ends only the tracked subscriptions; observables already returned to callers stay owned by
     * whoever subscribed to them.
     */
    public void destroy() {
        Logg.v("destroy");
        removeAllSubscriptions();
    }

    /**
     * Runs as the unsubscribe action in observableForDeviceAssociatedMessage; without a service it
     * does nothing.
     */
    private void cancelRequest(int requestId) {
        if (this.meshService != null) {
            this.meshService.cancelTransaction(requestId);
        }
    }

    /**
     * Each subscription is unsubscribed before the list is cleared, so none is dropped while it is
     * still active.
     */
    public void removeAllSubscriptions() {
        for (Subscription subscription : this.subscriptions) {
            subscription.unsubscribe();
        }
        this.subscriptions.clear();
    }

    /**
     * Returns the negated device id rather than an id from the library: deviceId 5 gives -5 and 0
     * gives 0. An invalid id returns -1 without sending.
     */
    public int setUpdateRequired(int deviceId) {
        if (validateDeviceId(deviceId)) {
            FirmwareModelApi.setUpdateRequired(deviceId);
            // The negated device id serves as request id
            int requestId = -deviceId;
            Logg.ble("requestId: " + requestId + " deviceId: " + HexString.fromInteger(deviceId));
            return requestId;
        }
        Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId));
        return -1;
    }

    /**
     * Unlike setUpdateRequired, the request id here comes from FirmwareModelApi, and it is what
     * CsrTimeoutFilter matches in observableForGetVersionInfo.
     */
    public int getVersionInfo(int deviceId) {
        if (validateDeviceId(deviceId)) {
            int requestId = FirmwareModelApi.getVersionInfo(deviceId);
            Logg.ble("requestId: " + requestId + " deviceId: " + HexString.fromInteger(deviceId));
            return requestId;
        }
        Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId));
        return -1;
    }

    /**
     * Throws before generateNewId is called, so a missing service allocates no device id. The
     * returned request id is what observableForDeviceAssociatedMessage cancels and matches timeout
     * messages against.
     */
    public int associateDevice(int hash) throws NullMeshServiceException {
        if (this.meshService == null) {
            Logg.e("Mesh Service == null!");
            throw new NullMeshServiceException("NullMeshServiceException");
        }
        int newId = DatabaseManager.getInstance().generateNewId();
        int requestId = this.meshService.associateDevice(hash, 0L, false, newId);
        Logg.ble("requestId: " + requestId + " deviceId: " + HexString.fromInteger(newId) + " hash: " + HexString.fromInteger(hash));
        return requestId;
    }

    /**
     * Uses the same negated-id convention as setUpdateRequired; observableForResetDevice ignores
     * this value and waits for a discovery message instead.
     */
    public int resetDevice(int deviceId) {
        if (validateDeviceId(deviceId)) {
            ConfigModelApi.resetDevice(deviceId);
            // The negated device id serves as request id
            int requestId = -deviceId;
            Logg.ble("requestId: " + requestId + " deviceId: " + HexString.fromInteger(deviceId));
            return requestId;
        }
        Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId));
        return -1;
    }

    /**
     * Validates only the id and has no service check, so the call goes straight to LightModelApi.
     */
    public int getLightLevel(int deviceId) {
        if (validateDeviceId(deviceId)) {
            int requestId = LightModelApi.getState(deviceId);
            Logg.ble("requestId: " + requestId + " deviceId: " + HexString.fromInteger(deviceId));
            return requestId;
        }
        Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId));
        return -1;
    }

    /**
     * Checks run in this order: a missing service throws, then the id and a level of 0..255 are
     * validated, then the ack flag picks the sending path.
     */
    public int setLightLevel(int deviceId, int lightLevel, boolean ack) throws NullMeshServiceException {
        int requestId;
        if (this.meshService == null) {
            Logg.e("Mesh Service == null!");
            throw new NullMeshServiceException("NullMeshServiceException");
        } else if (!validateDeviceId(deviceId) || !validateByte(lightLevel, 0, 255)) {
            Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId) + " lightLevel: " + lightLevel + " ack: " + ack);
            return -1;
        } else if (ack) {
            // The level is validated to 0..255 before the cast, so 200 becomes the signed byte
            // -56, which carries the same bit pattern 0xC8.
            requestId = LightModelApi.setLevel(deviceId, (byte) lightLevel, ack);
            Logg.ble("requestId: " + requestId + " deviceId: " + HexString.fromInteger(deviceId) + " lightLevel: " + lightLevel + " ack: " + ack);
            return requestId;
        } else {
            // Unacknowledged: send once without retries, then restore the settings
            this.meshService.setRetryCount(0);
            this.meshService.setResendInterval(100L);
            requestId = LightModelApi.setLevel(deviceId, (byte) lightLevel, ack);
            // Restores from the stored fields rather than from saved service values, so with
            // defaults the service ends at a retry count of 1 and an interval of 6000.
            this.meshService.setRetryCount(getBleRetryCount().intValue() - 1);
            this.meshService.setResendInterval((long) getBleResendInterval().intValue());
            Logg.ble("requestId: " + requestId + " deviceId: " + HexString.fromInteger(deviceId) + " lightLevel: " + lightLevel + " ack: " + ack);
            return requestId;
        }
    }

    public int getPowerState(int deviceId) {
        if (validateDeviceId(deviceId)) {
            int requestId = PowerModelApi.getState(deviceId);
            Logg.ble("requestId: " + requestId + " deviceId: " + HexString.fromInteger(deviceId));
            return requestId;
        }
        Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId));
        return -1;
    }

    /**
     * Same structure as setLightLevel, but with no range check on state and no log line before the
     * throw.
     */
    public int setPowerState(int deviceId, PowerState state, boolean ack) throws NullMeshServiceException {
        int requestId;
        if (this.meshService == null) {
            throw new NullMeshServiceException("NullMeshServiceException");
        } else if (!validateDeviceId(deviceId)) {
            Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId) + " state: " + state + " ack: " + ack);
            return -1;
        } else if (ack) {
            requestId = PowerModelApi.setState(deviceId, state, ack);
            Logg.ble("requestId: " + requestId + " deviceId: " + HexString.fromInteger(deviceId) + " state: " + state + " ack: " + ack);
            return requestId;
        } else {
            // Unacknowledged: send once without retries, then restore the settings
            this.meshService.setRetryCount(0);
            this.meshService.setResendInterval(100L);
            requestId = PowerModelApi.setState(deviceId, state, ack);
            this.meshService.setRetryCount(getBleRetryCount().intValue() - 1);
            this.meshService.setResendInterval((long) getBleResendInterval().intValue());
            Logg.ble("requestId: " + requestId + " deviceId: " + HexString.fromInteger(deviceId) + " state: " + state + " ack: " + ack);
            return requestId;
        }
    }

    /**
     * Common path for every Beon and coprocessor command, and every caller in this class passes
     * ack false. A missing service is only logged; validation still decides, and on success the
     * request id from DataModelApi is returned.
     */
    public int sendBlockData(int deviceId, byte[] data, boolean ack) {
        if (this.meshService == null) {
            Logg.e("meshService == null");
        }
        if (!validateDeviceId(deviceId) || !validateData(data)) {
            Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId) + " data: " + HexString.fromBytes(data) + " ack: " + ack);
            return -1;
        }
        int requestId = DataModelApi.sendData(deviceId, data, ack);
        Logg.ble("requestId: " + requestId + " deviceId: " + HexString.fromInteger(deviceId) + " data: " + HexString.fromBytes(data) + " ack: " + ack);
        return requestId;
    }

    /**
     * Passes the bearer arguments straight to BearerModelApi with no validation and no service
     * check.
     */
    public int getBearerState(int deviceId) {
        int requestId = BearerModelApi.getState(deviceId);
        Logg.ble("deviceId: " + HexString.fromInteger(deviceId));
        return requestId;
    }

    public int setBearerState(int deviceId, int bearerRelay, int bearerEnabled, int bearerPromiscuous) {
        int requestId = BearerModelApi.setState(deviceId, bearerRelay, bearerEnabled, bearerPromiscuous);
        Logg.ble("deviceId: " + HexString.fromInteger(deviceId));
        return requestId;
    }

    /**
     * Sends a zero-length payload; validateData accepts it because a length of 0 is within the
     * limit.
     */
    public int factoryReset(int deviceId) {
        Logg.ble("deviceId: " + HexString.fromInteger(deviceId));
        return sendBlockData(deviceId, new byte[0], false);
    }

    /**
     * Like the other Beon getters, the payload comes from the message class, and the result is
     * sendBlockData's request id, or -1 for an invalid device id.
     */
    public int getInfo(int deviceId) {
        Logg.ble("deviceId: " + HexString.fromInteger(deviceId));
        return sendBlockData(deviceId, InfoMessage.getRequest(), false);
    }

    public int getFirmwareVersion(int deviceId) {
        Logg.ble("deviceId: " + HexString.fromInteger(deviceId));
        return sendBlockData(deviceId, BeonFirmwareMessage.getRequest(), false);
    }

    public int getBeonStats(int deviceId) {
        Logg.ble("deviceId: " + HexString.fromInteger(deviceId));
        return sendBlockData(deviceId, StatsMessage.makeGetRequest(), false);
    }

    public int getStatus(int deviceId) {
        Logg.ble("deviceId: " + HexString.fromInteger(deviceId));
        return sendBlockData(deviceId, StatusMessage.makeGetRequest(), false);
    }

    /**
     * Only 0 and 1 are accepted for ignore; the device id is checked later, inside sendBlockData.
     */
    public int setBootloaderLock(int deviceId, int ignore) {
        if (validateByte(ignore, 0, 1)) {
            Logg.ble("deviceId: " + HexString.fromInteger(deviceId) + " ignore: " + ignore);
            return sendBlockData(deviceId, BootloaderLockMessage.setRequest(ignore), false);
        }
        Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId) + " ignore: " + ignore);
        return -1;
    }

    /**
     * seconds must be 1..255, so 0 is rejected here, while the on/off setters below accept 0.
     */
    public int sendWelcomeHome(int deviceId, int seconds) {
        if (validateByte(seconds, 1, 255)) {
            Logg.ble("deviceId: " + HexString.fromInteger(deviceId) + " seconds: " + seconds);
            return sendBlockData(deviceId, WelcomeHomeMessage.makeRequest(seconds), false);
        }
        Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId) + " seconds: " + seconds);
        return -1;
    }

    public int setAwayMode(int deviceId, int state) {
        if (validateByte(state, 0, 1)) {
            Logg.ble("deviceId: " + HexString.fromInteger(deviceId) + " state: " + state);
            return sendBlockData(deviceId, AwayModeMessage.makeSetRequest(state), false);
        }
        Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId) + " state: " + state);
        return -1;
    }

    public int setSlowFade(int deviceId, int state) {
        if (validateByte(state, 0, 1)) {
            Logg.ble("deviceId: " + HexString.fromInteger(deviceId) + " state: " + state);
            return sendBlockData(deviceId, SlowFadeMessage.setRequest(state), false);
        }
        Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId) + " state: " + state);
        return -1;
    }

    public int getTime(int deviceId) {
        Logg.ble("deviceId: " + HexString.fromInteger(deviceId));
        return sendBlockData(deviceId, TimeMessage.getRequest(), false);
    }

    /**
     * Accepts 0 up to one less than seven days in seconds: 7 * 86400 = 604800, so 604799 passes
     * and 604800 returns -1.
     */
    public int setTime(int deviceId, int time) {
        if (time < 0 || time >= ((int) TimeUnit.DAYS.toSeconds(7))) {
            Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId) + " time: " + time);
            return -1;
        }
        Logg.ble("deviceId: " + HexString.fromInteger(deviceId) + " time: " + time);
        return sendBlockData(deviceId, TimeMessage.setRequest(time), false);
    }

    public int getDoorbellSequence(int deviceId) {
        Logg.ble("deviceId: " + HexString.fromInteger(deviceId));
        return sendBlockData(deviceId, DoorbellSequenceMessage.getRequest(), false);
    }

    /**
     * Each value must fit 0..255; the request is built with delay first and timeout second.
     */
    public int setDoorbellSequence(int deviceId, int delay, int timeout) {
        if (validateByte(delay, 0, 255) && validateByte(timeout, 0, 255)) {
            Logg.ble("deviceId: " + HexString.fromInteger(deviceId) + " delay: " + delay + " timeout: " + timeout);
            return sendBlockData(deviceId, DoorbellSequenceMessage.setRequest(delay, timeout), false);
        }
        Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId) + " delay: " + delay + " timeout: " + timeout);
        return -1;
    }

    public int setBlockIndex(int deviceId, int blockId, int maxRecords, int blockOffset) {
        // Checks run left to right, and blockOffset's upper bound is the maxRecords just
        // validated: with maxRecords 10, an offset of 10 passes and 11 fails. blockId must be 0..6
        // and maxRecords 0..17.
        if (!validateByte(blockId, 0, 6) || !validateByte(maxRecords, 0, 17) || !validateByte(blockOffset, 0, maxRecords)) {
            Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId) + " blockId: " + blockId + " maxRecords: " + maxRecords + " blockOffset: " + blockOffset);
            return -1;
        }
        Logg.ble("deviceId: " + HexString.fromInteger(deviceId) + " blockId: " + blockId + " maxRecords: " + maxRecords + " blockOffset: " + blockOffset);
        return sendBlockData(deviceId, BlockIndexMessage.makeSetRequest(blockId, maxRecords, blockOffset), false);
    }

    public int getRecords(int deviceId, int blockId, int startingRecordIndex) {
        // startingRecordIndex is capped at 17, the same ceiling as maxRecords in setBlockIndex,
        // but it is not tied to any block's own maxRecords.
        if (validateByte(blockId, 0, 6) && validateByte(startingRecordIndex, 0, 17)) {
            Logg.ble("deviceId: " + HexString.fromInteger(deviceId) + " blockId: " + blockId + " startingRecordIndex: " + startingRecordIndex);
            return sendBlockData(deviceId, RecordsMessage.makeGetRequest(blockId, startingRecordIndex), false);
        }
        Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId) + " blockId: " + blockId + " startingRecordIndex: " + startingRecordIndex);
        return -1;
    }

    /**
     * The raw bytes are checked against the ten-byte limit, and the built request is checked again
     * inside sendBlockData, so both must fit.
     */
    public int setRecords(int deviceId, byte[] records) {
        if (validateData(records)) {
            Logg.ble("deviceId: " + HexString.fromInteger(deviceId) + " records: " + HexString.fromBytes(records));
            return sendBlockData(deviceId, RecordsMessage.makeSetRequest(records), false);
        }
        Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId) + " records: " + HexString.fromBytes(records));
        return -1;
    }

    /**
     * day is limited to 0..6, seven values, the same range setReplaySchedule uses.
     */
    public int getReplaySchedule(int deviceId, int day) {
        if (validateByte(day, 0, 6)) {
            Logg.ble("deviceId: " + HexString.fromInteger(deviceId) + " day: " + day);
            return sendBlockData(deviceId, ScheduleMessage.makeGetRequest(day), false);
        }
        Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId) + " day: " + day);
        return -1;
    }

    /**
     * Both day and bitmap are checked here; the built schedule request then passes the payload
     * limit again in sendBlockData.
     */
    public int setReplaySchedule(int deviceId, int day, byte[] bitmap) {
        if (validateByte(day, 0, 6) && validateData(bitmap)) {
            Logg.ble("deviceId: " + HexString.fromInteger(deviceId) + " day: " + day + " bitmap: " + HexString.fromBytes(bitmap));
            return sendBlockData(deviceId, ScheduleMessage.makeSetRequest(day, bitmap), false);
        }
        Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId) + " day: " + day + " bitmap: " + HexString.fromBytes(bitmap));
        return -1;
    }

    /**
     * Coprocessor commands are wrapped by TransmitCoprocessorMessage.makeRequest and sent like any
     * other block payload, so the wrapped result is also held to the ten-byte limit.
     */
    public int getSoundCoprocessorVersion(int deviceId) {
        Logg.ble("deviceId: " + HexString.fromInteger(deviceId));
        return sendBlockData(deviceId, TransmitCoprocessorMessage.makeRequest(new VersionCoprocessorMessage()), false);
    }

    public int firmwareUpgrade(int deviceId) {
        Logg.ble("deviceId: " + HexString.fromInteger(deviceId));
        return sendBlockData(deviceId, TransmitCoprocessorMessage.makeRequest(new FirmwareUpgradeMessage()), false);
    }

    /**
     * Uses threshold 0 and timeout 40, the values held by the training constants above.
     */
    public int startDoorbellTraining(int deviceId) {
        return startDoorbellTraining(deviceId, 0, 40);
    }

    /**
     * threshold and timeout are each limited to 0..255; the device id is validated only inside
     * sendBlockData.
     */
    public int startDoorbellTraining(int deviceId, int threshold, int timeout) {
        if (validateByte(threshold, 0, 255) && validateByte(timeout, 0, 255)) {
            Logg.ble("deviceId: " + HexString.fromInteger(deviceId) + " threshold: " + threshold + " timeout: " + timeout);
            return sendBlockData(deviceId, TransmitCoprocessorMessage.makeRequest(new TrainDoorbellMessage(threshold, timeout)), false);
        }
        Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId) + " threshold: " + threshold + " timeout: " + timeout);
        return -1;
    }

    public int cancelDoorbellTraining(int deviceId) {
        Logg.ble("deviceId: " + HexString.fromInteger(deviceId));
        return sendBlockData(deviceId, TransmitCoprocessorMessage.makeRequest(new CancelDoorbellTrainingMessage()), false);
    }

    public int getDoorbellInfo(int deviceId) {
        Logg.ble("deviceId: " + HexString.fromInteger(deviceId));
        return sendBlockData(deviceId, TransmitCoprocessorMessage.makeRequest(new GetDoorbellInformationMessage()), false);
    }

    public int setDoorbellInfo(int deviceId, int threshold) {
        if (validateByte(threshold, 0, 255)) {
            Logg.ble("deviceId: " + HexString.fromInteger(deviceId) + " threshold: " + threshold);
            return sendBlockData(deviceId, TransmitCoprocessorMessage.makeRequest(new SetDoorbellInformationMessage(threshold)), false);
        }
        Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId) + " threshold: " + threshold);
        return -1;
    }

    /**
     * Targets device id 0 with the default threshold and timeout, and does not return the request
     * id.
     */
    public void startAlarmTraining() {
        startAlarmTraining(0);
    }

    public int startAlarmTraining(int deviceId) {
        return startAlarmTraining(deviceId, 0, 40);
    }

    public int startAlarmTraining(int deviceId, int threshold, int timeout) {
        if (validateByte(threshold, 0, 255) && validateByte(timeout, 0, 255)) {
            Logg.ble("deviceId: " + HexString.fromInteger(deviceId) + " threshold: " + threshold + " timeout: " + timeout);
            return sendBlockData(deviceId, TransmitCoprocessorMessage.makeRequest(new TrainAlarmMessage(threshold, timeout)), false);
        }
        Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId) + " threshold: " + threshold + " timeout: " + timeout);
        return -1;
    }

    public int cancelAlarmTraining(int deviceId) {
        Logg.ble("deviceId: " + HexString.fromInteger(deviceId));
        return sendBlockData(deviceId, TransmitCoprocessorMessage.makeRequest(new CancelAlarmTraining()), false);
    }

    public int getAlarmInfo(int deviceId) {
        Logg.ble("deviceId: " + HexString.fromInteger(deviceId));
        return sendBlockData(deviceId, TransmitCoprocessorMessage.makeRequest(new GetAlarmInformationMessage()), false);
    }

    /**
     * All three values are checked against 0..255 before the coprocessor request is built.
     */
    public int setAlarmInfo(int deviceId, int threshold, int numberOfTriggers, int totalTriggerTime) {
        if (validateByte(threshold, 0, 255) && validateByte(numberOfTriggers, 0, 255) && validateByte(totalTriggerTime, 0, 255)) {
            Logg.ble("deviceId: " + HexString.fromInteger(deviceId) + " threshold: " + threshold + " numberOfTriggers: " + numberOfTriggers + " totalTriggerTime: " + totalTriggerTime);
            return sendBlockData(deviceId, TransmitCoprocessorMessage.makeRequest(new SetAlarmInformationMessage(threshold, numberOfTriggers, totalTriggerTime)), false);
        }
        Logg.ble("Invalid params - deviceId: " + HexString.fromInteger(deviceId) + " threshold: " + threshold + " numberOfTriggers: " + numberOfTriggers + " totalTriggerTime: " + totalTriggerTime);
        return -1;
    }

    /**
     * The discovery filter is switched when this method is called, not when the result is
     * subscribed. The returned stream has no timeout and keeps emitting id 101 matches until it is
     * unsubscribed.
     */
    public Observable<DeviceDiscoveredMessage> observableForDeviceDiscoveredMessage(boolean enabled) {
        Logg.ble("enabled: " + enabled);
        if (this.meshService != null) {
            this.meshService.setDeviceDiscoveryFilterEnabled(enabled);
        }
        return this.csrMessageReceiver.filter(CsrMeshMessage.filter(0, 101)).map(new DeviceDiscoveredMessageMap());
    }

    /**
     * Switches the same discovery-filter setting as observableForDeviceDiscoveredMessage, so
     * calling either one changes it for both; this one listens for id 100.
     */
    public Observable<DeviceAppearanceMessage> observableForDeviceAppearenceMessage(boolean enabled) {
        Logg.ble("enabled: " + enabled);
        if (this.meshService != null) {
            this.meshService.setDeviceDiscoveryFilterEnabled(enabled);
        }
        return this.csrMessageReceiver.filter(CsrMeshMessage.filter(0, 100)).map(new DeviceAppearanceMessageMap());
    }

    /**
     * Each subscription runs associateDevice again, so it allocates a new device id and sends a
     * new association. The success listener matches id 102 without checking the request id, and
     * first() ends the stream after one item.
     */
    public Observable<DeviceAssociatedMessage> observableForDeviceAssociatedMessage(int hash) {
        return Observable.<DeviceAssociatedMessage>create(subscriber -> {
            // Starts at 0 only because the try block might not assign it; on an exception the
            // subscriber gets the error and no listener is attached.
            int requestId = 0;
            try {
                requestId = associateDevice(hash);
            } catch (Exception exception) {
                subscriber.onError(exception);
                return;
            }
            // Copied into a final local for the lambdas below, because requestId is assigned more
            // than once.
            final int associateRequestId = requestId;
            // Cancel the pending association once the subscriber unsubscribes
            subscriber.add(Subscriptions.create(() -> cancelRequest(associateRequestId)));
            // Message 201 for this request reports a timeout
            subscriber.add(this.csrMessageReceiver.filter((CsrMeshMessage message) -> message.getCsrMessageId() == 201 && associateRequestId == message.getRequestId())
                    .subscribe((CsrMeshMessage message) -> subscriber.onError(new TimeoutException())));
            // Subscribed last, after the teardown and timeout listener are attached. When first()
            // unsubscribes after the first 102 item, the cancelRequest teardown above also runs.
            this.csrMessageReceiver.filter((CsrMeshMessage message) -> message.getCsrMessageId() == 102).map(new DeviceAssociatedMessageMap()).subscribe(subscriber);
        }).first();
    }

    /**
     * Pattern shared by the CSR request/response methods: send inside create to get a request id,
     * attach a listener that turns the matching CsrTimeoutFilter message into a TimeoutException,
     * then subscribe the reply stream filtered by device id and message id. The reply filter does
     * not use the request id.
     */
    public Observable<CsrFirmwareVersionMessage> observableForGetVersionInfo(int deviceId) {
        return Observable.<CsrFirmwareVersionMessage>create(subscriber -> {
            int requestId = getVersionInfo(deviceId);
            // Added to the subscriber so the timeout listener is unsubscribed together with it
            // instead of staying on the shared subject after the reply.
            subscriber.add(this.csrMessageReceiver.filter(new CsrTimeoutFilter(requestId)).subscribe((CsrMeshMessage message) -> subscriber.onError(new TimeoutException())));
            this.csrMessageReceiver.doOnNext(new BridgeDisconnectCatcher()).filter(CsrMeshMessage.filter(deviceId, 206)).map(new CsrFirmwareVersionMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservable(deviceId, this.deviceManager));
    }

    /**
     * Passive listener: it sends nothing, has no timeout and passes on every filtered 207 message
     * after mapping.
     */
    public Observable<CsrLightLevelMessage> observableForLightLevel() {
        return Observable.create(subscriber -> this.csrMessageReceiver.filter(CsrMeshMessage.filter(0, 207)).map(new CsrLightLevelMessageMap()).subscribe(subscriber));
    }

    public Observable<CsrLightLevelMessage> observableForGetLightLevel(int deviceId) {
        return Observable.<CsrLightLevelMessage>create(subscriber -> {
            int requestId = getLightLevel(deviceId);
            subscriber.add(this.csrMessageReceiver.filter(new CsrTimeoutFilter(requestId)).subscribe((CsrMeshMessage message) -> subscriber.onError(new TimeoutException())));
            this.csrMessageReceiver.doOnNext(new BridgeDisconnectCatcher()).filter(CsrMeshMessage.filter(deviceId, 207)).map(new CsrLightLevelMessageMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservable(deviceId, this.deviceManager));
    }

    /**
     * Sends with ack true, so the service keeps its configured retry settings instead of the
     * temporary single-shot ones.
     */
    public Observable<CsrLightLevelMessage> observableForSetLightLevel(int deviceId, int lightLevel) {
        return Observable.<CsrLightLevelMessage>create(subscriber -> {
            int requestId = 0;
            try {
                requestId = setLightLevel(deviceId, lightLevel, true);
            } catch (Exception exception) {
                subscriber.onError(exception);
            }
            subscriber.add(this.csrMessageReceiver.filter(new CsrTimeoutFilter(requestId)).subscribe((CsrMeshMessage message) -> subscriber.onError(new TimeoutException())));
            this.csrMessageReceiver.doOnNext(new BridgeDisconnectCatcher()).filter(CsrMeshMessage.filter(deviceId, 207)).map(new CsrLightLevelMessageMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservable(deviceId, this.deviceManager));
    }

    /**
     * Unlike observableForLightLevel, this passive listener also passes each message through
     * BridgeDisconnectCatcher.
     */
    public Observable<CsrPowerStateMessage> observableForPowerState() {
        return Observable.create(subscriber -> this.csrMessageReceiver.doOnNext(new BridgeDisconnectCatcher()).filter(CsrMeshMessage.filter(0, 208)).map(new CsrPowerStateMessageMap()).subscribe(subscriber));
    }

    public Observable<CsrPowerStateMessage> observableForGetPowerState(int deviceId) {
        return Observable.<CsrPowerStateMessage>create(subscriber -> {
            int requestId = getPowerState(deviceId);
            subscriber.add(this.csrMessageReceiver.filter(new CsrTimeoutFilter(requestId)).subscribe((CsrMeshMessage message) -> subscriber.onError(new TimeoutException())));
            this.csrMessageReceiver.doOnNext(new BridgeDisconnectCatcher()).filter(CsrMeshMessage.filter(deviceId, 208)).map(new CsrPowerStateMessageMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservable(deviceId, this.deviceManager));
    }

    /**
     * Sends with ack true, like observableForSetLightLevel; an exception from setPowerState is
     * also printed before it is passed to the subscriber.
     */
    public Observable<CsrPowerStateMessage> observableForSetPowerState(int deviceId, PowerState state) {
        return Observable.<CsrPowerStateMessage>create(subscriber -> {
            int requestId = 0;
            try {
                requestId = setPowerState(deviceId, state, true);
            } catch (Exception exception) {
                exception.printStackTrace();
                subscriber.onError(exception);
            }
            subscriber.add(this.csrMessageReceiver.filter(new CsrTimeoutFilter(requestId)).subscribe((CsrMeshMessage message) -> subscriber.onError(new TimeoutException())));
            this.csrMessageReceiver.doOnNext(new BridgeDisconnectCatcher()).filter(CsrMeshMessage.filter(deviceId, 208)).map(new CsrPowerStateMessageMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservable(deviceId, this.deviceManager));
    }

    /**
     * Retry variant: the retry count is read when this method is called and handed to
     * responseObservableWithRetry. Because the request is sent inside create, every new
     * subscription, including any resubscription, sends it again.
     */
    public Observable<BearerStateMessage> observableForGetBearerState(int deviceId) {
        return Observable.<BearerStateMessage>create(subscriber -> {
            int requestId = getBearerState(deviceId);
            subscriber.add(this.csrMessageReceiver.filter(new CsrTimeoutFilter(requestId)).subscribe((CsrMeshMessage message) -> subscriber.onError(new TimeoutException())));
            this.csrMessageReceiver.doOnNext(new BridgeDisconnectCatcher()).filter(CsrMeshMessage.filter(deviceId, 205)).map(new BearerStateMessageMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    public Observable<BearerStateMessage> observableForSetBearerState(int deviceId, int bearerRelay, int bearerEnabled, int bearerPromiscuous) {
        return Observable.<BearerStateMessage>create(subscriber -> {
            int requestId = setBearerState(deviceId, bearerRelay, bearerEnabled, bearerPromiscuous);
            subscriber.add(this.csrMessageReceiver.filter(new CsrTimeoutFilter(requestId)).subscribe((CsrMeshMessage message) -> subscriber.onError(new TimeoutException())));
            this.csrMessageReceiver.doOnNext(new BridgeDisconnectCatcher()).filter(CsrMeshMessage.filter(deviceId, 205)).map(new BearerStateMessageMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    /**
     * Enables discovery, sends the reset, then waits for a discovery message whose uppercased UUID
     * text contains macLastChracters, so lowercase input such as "a1b2" can never match. The
     * timeout sits before the filter, so it measures gaps between any messages on the shared
     * stream, 6000 ms by default.
     */
    public Observable<DeviceDiscoveredMessage> observableForResetDevice(int deviceId, String macLastChracters) {
        return Observable.<DeviceDiscoveredMessage>create(subscriber -> {
            if (this.meshService != null) {
                this.meshService.setDeviceDiscoveryFilterEnabled(true);
            }
            resetDevice(deviceId);
            // After the reset the device is expected to be discovered again
            this.csrMessageReceiver.timeout((long) getBleResendInterval().intValue(), TimeUnit.MILLISECONDS).doOnNext(new BridgeDisconnectCatcher())
                    .filter(CsrMeshMessage.filter(0, 101)).map(new DeviceDiscoveredMessageMap())
                    .filter((DeviceDiscoveredMessage message) -> message.getUuid().toString().toUpperCase().contains(macLastChracters)).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    /**
     * Beon request/response pattern: the request goes out first, then observableForCsrMessage
     * supplies the timed reply stream, filtered here by Beon message id 3. Since the subject does
     * not replay, only replies emitted after that subscribe call are seen.
     */
    public Observable<InfoMessage> observableForGetInfo(int deviceId) {
        return Observable.<InfoMessage>create(subscriber -> {
            getInfo(deviceId);
            observableForCsrMessage(deviceId, 3).map(new InfoMessageMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    public Observable<BeonFirmwareMessage> observableForGetFirmwareVersion(int deviceId) {
        return Observable.<BeonFirmwareMessage>create(subscriber -> {
            getFirmwareVersion(deviceId);
            observableForCsrMessage(deviceId, 1).map(new BeonFirmwareMessageMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    public Observable<StatsMessage> observableForGetBeonStats(int deviceId) {
        return Observable.<StatsMessage>create(subscriber -> {
            getBeonStats(deviceId);
            observableForCsrMessage(deviceId, 42).map(new StatsMessageMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    /**
     * Passive listener for stats id 42, built with filter id 0, with no timeout and no disconnect
     * handling.
     */
    public Observable<StatsMessage> observableForGetBeonStats() {
        return Observable.create(subscriber -> this.csrMessageReceiver.filter(BeonMeshMessage.filter(0, 42)).map(new StatsMessageMap()).subscribe(subscriber));
    }

    /**
     * meshCode is unboxed inside the lambda, so a null meshCode fails when the result is
     * subscribed rather than when this method is called.
     */
    public Observable<FactoryResetMessage> observableForResetMessage(Integer meshCode) {
        return Observable.create(subscriber -> this.csrMessageReceiver.filter(BeonMeshMessage.filter(meshCode.intValue(), 50)).map(new FactoryResetMessageMap()).subscribe(subscriber));
    }

    public Observable<StatusMessage> observableForGetStatus(int deviceId) {
        return Observable.<StatusMessage>create(subscriber -> {
            getStatus(deviceId);
            observableForCsrMessage(deviceId, 6).map(new StatusMessageMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    /**
     * Same request as observableForGetStatus(int) but without the retry transformer; first()
     * completes after one reply, and the observableForCsrMessage timeout still ends the wait with
     * an error.
     */
    public Observable<StatusMessage> observableForGetStatusNoRetry(int deviceId) {
        return Observable.<StatusMessage>create(subscriber -> {
            getStatus(deviceId);
            observableForCsrMessage(deviceId, 6).map(new StatusMessageMap()).subscribe(subscriber);
        }).first();
    }

    /**
     * Each subscription's inner subscription is also kept in the tracked list, so
     * removeAllSubscriptions or destroy can end it; the list grows by one per subscription until
     * then.
     */
    public Observable<StatusMessage> observableForGetStatus() {
        return Observable.create(subscriber -> {
            subscriber.add(Subscriptions.create(subscriber::unsubscribe));
            Subscription subscription = this.csrMessageReceiver.filter(BeonMeshMessage.filter(0, 6)).map(new StatusMessageMap()).subscribe(subscriber);
            this.subscriptions.add(subscription);
        });
    }

    public Observable<BootloaderLockMessage> observableForSetBootloaderLock(int deviceId, int ignore) {
        return Observable.<BootloaderLockMessage>create(subscriber -> {
            setBootloaderLock(deviceId, ignore);
            observableForCsrMessage(deviceId, 44).map(new BootloaderLockMessageMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    /**
     * Waits for reply id 52. If seconds is outside 1..255, sendWelcomeHome returns -1 without
     * sending, but the listener is still subscribed and ends through the timeout.
     */
    public Observable<WelcomeHomeMessage> observableForSendWelcomeHome(int deviceId, int seconds) {
        return Observable.<WelcomeHomeMessage>create(subscriber -> {
            sendWelcomeHome(deviceId, seconds);
            observableForCsrMessage(deviceId, 52).map(new WelcomeHomeMessageMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    public Observable<AwayModeMessage> observableForAwayModeMessage() {
        return Observable.create(subscriber -> this.csrMessageReceiver.filter(BeonMeshMessage.filter(0, 22)).map(new AwayModeMessageMap()).subscribe(subscriber));
    }

    /**
     * The set reply is awaited on the same id 22 that observableForAwayModeMessage listens to
     * passively.
     */
    public Observable<AwayModeMessage> observableForSetAwayMode(int deviceId, int state) {
        return Observable.<AwayModeMessage>create(subscriber -> {
            setAwayMode(deviceId, state);
            observableForCsrMessage(deviceId, 22).map(new AwayModeMessageMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    public Observable<SlowFadeMessage> observableForSetSlowFade(int deviceId, int state) {
        return Observable.<SlowFadeMessage>create(subscriber -> {
            setSlowFade(deviceId, state);
            observableForCsrMessage(deviceId, 7).map(new SlowFadeMessageMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    /**
     * Sends nothing and listens without a timeout. meshCode is unboxed into the filter, so null
     * throws.
     */
    public Observable<TimeMessage> getAllTimeMessagesObservable(Integer meshCode) {
        return Observable.create(subscriber -> this.csrMessageReceiver.filter(BeonMeshMessage.filter(meshCode.intValue(), 15)).map(new TimeMessageMap()).subscribe(subscriber));
    }

    /**
     * A time outside 0..604799 makes setTime send nothing, so the stream ends through the timeout
     * in observableForCsrMessage.
     */
    public Observable<TimeMessage> observableForSetTime(int deviceId, int time) {
        return Observable.<TimeMessage>create(subscriber -> {
            setTime(deviceId, time);
            observableForCsrMessage(deviceId, 15).map(new TimeMessageMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    public Observable<DoorbellSequenceMessage> observableForDoorbellSequence() {
        return Observable.create(subscriber -> this.csrMessageReceiver.filter(BeonMeshMessage.filter(0, 23)).map(new DoorbellSequenceMessageMap()).subscribe(subscriber));
    }

    public Observable<DoorbellSequenceMessage> observableForGetDoorbellSequence(int deviceId) {
        return Observable.<DoorbellSequenceMessage>create(subscriber -> {
            getDoorbellSequence(deviceId);
            observableForCsrMessage(deviceId, 23).map(new DoorbellSequenceMessageMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    /**
     * The parameters arrive as timeout then delay and are passed to setDoorbellSequence as delay
     * then timeout.
     */
    public Observable<DoorbellSequenceMessage> observableForSetDoorbellSequence(int deviceId, int timeout, int delay) {
        return Observable.<DoorbellSequenceMessage>create(subscriber -> {
            setDoorbellSequence(deviceId, delay, timeout);
            observableForCsrMessage(deviceId, 23).map(new DoorbellSequenceMessageMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    /**
     * Get and set both wait for reply id 20; after mapping, replies are narrowed by a
     * ScheduleMessageFilter built from the same day.
     */
    public Observable<ScheduleMessage> observableForGetSchedule(int deviceId, int day) {
        return Observable.<ScheduleMessage>create(subscriber -> {
            getReplaySchedule(deviceId, day);
            observableForCsrMessage(deviceId, 20).map(new ScheduleMessageMap()).filter(new ScheduleMessageFilter(day)).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    public Observable<ScheduleMessage> observableForSetSchedule(int deviceId, int day, byte[] bitmap) {
        return Observable.<ScheduleMessage>create(subscriber -> {
            setReplaySchedule(deviceId, day, bitmap);
            observableForCsrMessage(deviceId, 20).map(new ScheduleMessageMap()).filter(new ScheduleMessageFilter(day)).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    public Observable<BlockIndexMessage> observableForSetBlockIndex(int deviceId, int blockId, int maxRecords, int blockOffset) {
        return Observable.<BlockIndexMessage>create(subscriber -> {
            setBlockIndex(deviceId, blockId, maxRecords, blockOffset);
            observableForCsrMessage(deviceId, 31).map(new BlockIndexMessageMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    public Observable<RecordsMessage> observableForSetRecords(int deviceId, byte[] records) {
        return observableForSetRecords(deviceId, records, null);
    }

    /**
     * A null rejectRecordsMessage keeps every mapped reply. Otherwise a reply for which equalsTo
     * returns true is dropped, and the wait goes on until another reply or the timeout.
     */
    public Observable<RecordsMessage> observableForSetRecords(int deviceId, byte[] records, RecordsMessage rejectRecordsMessage) {
        return Observable.<RecordsMessage>create(subscriber -> {
            setRecords(deviceId, records);
            observableForCsrMessage(deviceId, 18).map(new RecordsMessageMap())
                    .filter((RecordsMessage message) -> rejectRecordsMessage == null || !message.equalsTo(rejectRecordsMessage)).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    /**
     * Uses the same reject rule as observableForSetRecords; callers that want every reply pass
     * null.
     */
    public Observable<RecordsMessage> observableForGetRecords(int deviceId, int blockId, int startingRecordIndex, RecordsMessage rejectRecordsMessage) {
        return Observable.<RecordsMessage>create(subscriber -> {
            getRecords(deviceId, blockId, startingRecordIndex);
            observableForCsrMessage(deviceId, 18).map(new RecordsMessageMap())
                    .filter((RecordsMessage message) -> rejectRecordsMessage == null || !message.equalsTo(rejectRecordsMessage)).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    /**
     * Coprocessor request/response pattern: replies are selected by device id and coprocessor
     * message id through observableForSoundCoprocessorMessage, with the same resend-interval
     * timeout.
     */
    public Observable<VersionCoprocessorMessage> observableForGetCoprocessorVersion(int deviceId) {
        return Observable.<VersionCoprocessorMessage>create(subscriber -> {
            getSoundCoprocessorVersion(deviceId);
            observableForSoundCoprocessorMessage(deviceId, 1).map(new VersionCoprocessorMessageMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    public Observable<TrainDoorbellMessage> observableForStartDoorbellTraining(int deviceId, int threshold, int timeout) {
        return Observable.<TrainDoorbellMessage>create(subscriber -> {
            startDoorbellTraining(deviceId, threshold, timeout);
            observableForSoundCoprocessorMessage(deviceId, 11).map(new TrainDoorbellMessageMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    /**
     * Sends nothing and only listens, with a seconds timeout applied to the whole shared stream
     * before the filter, so any message resets the timer. It is returned directly rather than
     * through create, and has no retry.
     */
    public Observable<TrainDoorbellMessage> observableForStartDoorbellTraining(int deviceId, int timeoutInSeconds) {
        return this.csrMessageReceiver.timeout((long) timeoutInSeconds, TimeUnit.SECONDS).filter(SoundCoprocessorMessage.filter(deviceId, 11)).map(new TrainDoorbellMessageMap());
    }

    /**
     * No timeout: completion id 13 is awaited until the caller unsubscribes.
     */
    public Observable<DoorbellTrainingCompletedMessage> observableForDoorbellTrainingComplete(int deviceId) {
        return this.csrMessageReceiver.filter(SoundCoprocessorMessage.filter(deviceId, 13)).map(new DoorbellTrainingCompletedMessageMap());
    }

    public Observable<CancelDoorbellTrainingMessage> observableForCancelDoorbellTraining(int deviceId) {
        return Observable.<CancelDoorbellTrainingMessage>create(subscriber -> {
            cancelDoorbellTraining(deviceId);
            observableForSoundCoprocessorMessage(deviceId, 14).map(new CancelDoorbellTrainingMessageMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    public Observable<GetDoorbellInformationMessage> observableForGetDoorbellInfo(int deviceId) {
        return Observable.<GetDoorbellInformationMessage>create(subscriber -> {
            getDoorbellInfo(deviceId);
            observableForSoundCoprocessorMessage(deviceId, 10).map(new GetDoorbellInformationMessageMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    public Observable<SetDoorbellInformationMessage> observableForSetDoorbellInfo(int deviceId, int threshold) {
        return Observable.<SetDoorbellInformationMessage>create(subscriber -> {
            setDoorbellInfo(deviceId, threshold);
            observableForSoundCoprocessorMessage(deviceId, 9).map(new SetDoorbellInformationMessageMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    /**
     * Sends nothing; it listens for id 9 with a 12-second timeout on the gaps between any messages
     * on the stream.
     */
    public Observable<SetDoorbellInformationMessage> observableForGetAllDoorbellInfo(int deviceId) {
        return Observable.create(subscriber -> this.csrMessageReceiver.timeout((long) BLE_MESSAGE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .filter(SoundCoprocessorMessage.filter(deviceId, 9)).map(new SetDoorbellInformationMessageMap()).subscribe(subscriber));
    }

    /**
     * Alarm counterpart of observableForStartDoorbellTraining(int, int): it listens for id 19 only
     * and sends nothing.
     */
    public Observable<TrainAlarmMessage> observableForStartAlarmTraining(int deviceId, long timeoutInSeconds) {
        return this.csrMessageReceiver.timeout(timeoutInSeconds, TimeUnit.SECONDS).filter(SoundCoprocessorMessage.filter(deviceId, 19)).map(new TrainAlarmMessageMap());
    }

    public Observable<TrainAlarmMessage> observableForStartAlarmTraining(int deviceId, int threshold, int timeout) {
        return Observable.<TrainAlarmMessage>create(subscriber -> {
            startAlarmTraining(deviceId, threshold, timeout);
            observableForSoundCoprocessorMessage(deviceId, 19).map(new TrainAlarmMessageMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    /**
     * deviceId is unboxed when this method is called, so a null fails right away.
     */
    public Observable<AlarmTrainingCompletedMessage> observableForAlarmTrainingComplete(Integer deviceId) {
        return this.csrMessageReceiver.filter(SoundCoprocessorMessage.filter(deviceId.intValue(), 21)).map(new AlarmTrainingCompletedMessageMap());
    }

    public Observable<CancelAlarmTraining> observableForCancelAlarmTraining(int deviceId) {
        return Observable.<CancelAlarmTraining>create(subscriber -> {
            cancelAlarmTraining(deviceId);
            observableForSoundCoprocessorMessage(deviceId, 22).map(new CancelAlarmTrainingMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    public Observable<SetAlarmInformationMessage> observableForSetAlarmInfo(int deviceId, int threshold, int numberOfTriggers, int totalTriggerTime) {
        return Observable.<SetAlarmInformationMessage>create(subscriber -> {
            setAlarmInfo(deviceId, threshold, numberOfTriggers, totalTriggerTime);
            observableForSoundCoprocessorMessage(deviceId, 17).map(new SetAlarmInformationMessageMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    /**
     * deviceId is unboxed inside the lambda, so a null fails only on subscribe; the 12-second
     * timeout is the same as in observableForGetAllDoorbellInfo.
     */
    public Observable<SetAlarmInformationMessage> observableForGetAllAlarmInfo(Integer deviceId) {
        return Observable.create(subscriber -> this.csrMessageReceiver.timeout((long) BLE_MESSAGE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .filter(SoundCoprocessorMessage.filter(deviceId.intValue(), 17)).map(new SetAlarmInformationMessageMap()).subscribe(subscriber));
    }

    public Observable<GetAlarmInformationMessage> observableForGetAlarmInfo(int deviceId) {
        return Observable.<GetAlarmInformationMessage>create(subscriber -> {
            getAlarmInfo(deviceId);
            observableForSoundCoprocessorMessage(deviceId, 18).map(new GetAlarmInformationMessageMap()).subscribe(subscriber);
        }).compose(Transformers.responseObservableWithRetry(Integer.valueOf(deviceId), this.deviceManager, getBleRetryCount()));
    }

    /**
     * Reads the retry count when called and hands it to RetryWithDelay through retryWhen.
     */
    private <T extends Observable> Observable<T> addRetryLogic(Observable observable) {
        return observable.retryWhen(new RetryWithDelay(getBleRetryCount()));
    }

    /**
     * Passive pipeline for event id 35: map to a Beon event, keep those SoundEventFilter accepts,
     * then map to SoundEvent, with no timeout.
     */
    public Observable<SoundEvent> observableForSoundEvent(int deviceId) {
        return Observable.create(subscriber -> this.csrMessageReceiver.filter(BeonMeshMessage.filter(deviceId, 35)).map(new BeonEventMessageMap())
                .filter(new SoundEventFilter()).map(new SoundEventMap()).subscribe(subscriber));
    }

    /**
     * The upgrade request is sent on each subscription, after the type 40 listener is subscribed.
     */
    public Observable<TransmitCoprocessorMessage> observableForFirmwareUpgrade(int deviceId) {
        return Observable.<TransmitCoprocessorMessage>create(subscriber -> {
            observableForSoundCoprocessorMessage(deviceId, 40).map(new TransmitCoprocessorMessageMap()).subscribe(subscriber);
            // Neither an item count nor a completion rule is set here, so the stream ends only
            // through the resend-interval timeout or an unsubscribe.
            firmwareUpgrade(deviceId);
        });
    }

    /**
     * Each subscriber is subscribed straight to the subject and sees every incoming message, with
     * no filter or timeout.
     */
    public Observable<CsrMeshMessage> observableForAllMessages() {
        return Observable.create(this.csrMessageReceiver::subscribe);
    }

    /**
     * The timeout sits before the filter, so it bounds gaps between any messages on the shared
     * stream, 6000 ms by default, rather than the wait for the matching reply; the interval is
     * read when this method runs. A timeout arrives as RxJava's
     * java.util.concurrent.TimeoutException.
     */
    public Observable<CsrMeshMessage> observableForCsrMessage(int deviceId, int csrMessageId) {
        return this.csrMessageReceiver.timeout((long) getBleResendInterval().intValue(), TimeUnit.MILLISECONDS).doOnNext(new BridgeDisconnectCatcher()).filter(BeonMeshMessage.filter(deviceId, csrMessageId));
    }

    /**
     * Same shape as observableForCsrMessage, but replies are matched with
     * SoundCoprocessorMessage.filter, so the ids here are coprocessor message ids.
     */
    private Observable<CsrMeshMessage> observableForSoundCoprocessorMessage(int deviceId, int beonMessageId) {
        return this.csrMessageReceiver.timeout((long) getBleResendInterval().intValue(), TimeUnit.MILLISECONDS).doOnNext(new BridgeDisconnectCatcher()).filter(SoundCoprocessorMessage.filter(deviceId, beonMessageId));
    }
}
