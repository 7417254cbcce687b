/*
 * Routes each incoming mesh message to a handler that updates the matching device record in the
 * network held by DatabaseManager, and then republishes the message on csrMessageReceiver.
 * putMessage picks the handler by instanceof, and most handlers pass a lambda to
 * onAnyMessageReceivedMessage. That helper looks up the device by the message's id, runs the
 * lambda, persists with update(), and forwards the message even when the device is missing or the
 * lambda throws. Offline and online changes, factory resets and welcome-home power-ons also emit
 * DeviceStateChange events on the subject given to the constructor.
 */
package com.dralenix.managers;

import com.dralenix.api.messages.beon.AwayModeMessage;
import com.dralenix.api.messages.beon.BeonFirmwareMessage;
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
import com.dralenix.api.messages.beon.SwitchLevelMessage;
import com.dralenix.api.messages.beon.TimeMessage;
import com.dralenix.api.messages.beon.WelcomeHomeMessage;
import com.dralenix.api.messages.csr.CsrFirmwareVersionMessage;
import com.dralenix.api.messages.csr.CsrLightLevelMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.csr.CsrPowerStateMessage;
import com.dralenix.api.messages.csr.DeviceAssociatedMessage;
import com.dralenix.api.messages.csr.DeviceDiscoveredMessage;
import com.dralenix.api.messages.soundcoprocessor.AlarmTrainingCompletedMessage;
import com.dralenix.api.messages.soundcoprocessor.DoorbellTrainingCompletedMessage;
import com.dralenix.api.messages.soundcoprocessor.GetAlarmInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.GetDoorbellInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.SetAlarmInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.SetDoorbellInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.VersionCoprocessorMessage;
import com.dralenix.models.DeviceStateChange;
import com.dralenix.models.MeshDevice;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.utils.Logg;

import java.util.Date;

import rx.subjects.PublishSubject;

public class DeviceManager implements IDeviceManager {
    /**
     * Callback for a status report arriving from a bulb that is still flagged offline; it receives
     * the bulb's device id, and this class leaves the offline flag unchanged when it calls it.
     */
    public interface OnStatusFromOfflineBulbReceivedListener {
        void onReceived(Integer bulbDeviceId);
    }

    /**
     * Null until the setter is called; while null, onStatusMessageReceived skips the callback.
     */
    private com.dralenix.managers.DeviceManager.OnStatusFromOfflineBulbReceivedListener onStatusFromOfflineBulbReceivedListener;
    private static final String TAG = "DeviceManager";
    /**
     * Every non-null message passed to putMessage ends up here, whichever branch handles it; as a
     * PublishSubject it delivers only messages emitted after a subscriber subscribes.
     */
    private PublishSubject<CsrMeshMessage> csrMessageReceiver = PublishSubject.create();
    /**
     * Supplied by the caller; receives GOING_OFFLINE, GOING_ONLINE, DEVICE_REMOVED and UNKNOWN
     * events from this class.
     */
    private PublishSubject<DeviceStateChange> onDeviceStatusChangedReceiver;

    public DeviceManager(PublishSubject<DeviceStateChange> onDeviceStatusChangedReceiver) {
        this.onDeviceStatusChangedReceiver = onDeviceStatusChangedReceiver;
    }

    public PublishSubject<CsrMeshMessage> getCsrMessageReceiver() {
        return csrMessageReceiver;
    }

    /**
     * The first matching instanceof branch wins, so if one message type extends another, the
     * earlier branch takes it. A null message fails every test and reaches the else branch, where
     * it is dropped.
     */
    public void putMessage(CsrMeshMessage message) {
        if(message instanceof DeviceDiscoveredMessage) {
            onDeviceDiscoveredMessageReceived((DeviceDiscoveredMessage) message);
        } else if(message instanceof DeviceAssociatedMessage) {
            onDeviceAssociatedMessageReceived((DeviceAssociatedMessage) message);
        } else if (message instanceof CsrLightLevelMessage) {
            onLightLevelMessageReceived((CsrLightLevelMessage) message);
        } else if (message instanceof CsrPowerStateMessage) {
            onPowerStateMessageReceived((CsrPowerStateMessage) message);
        } else if(message instanceof CsrFirmwareVersionMessage) {
            onCsrFirmwareVersionMessageReceived((CsrFirmwareVersionMessage) message);
        } else if(message instanceof AwayModeMessage) {
            onAwayModeMessageReceived((AwayModeMessage) message);
        } else if(message instanceof BeonFirmwareMessage) {
            onBeonFirmwareMessageReceived((BeonFirmwareMessage) message);
        } else if(message instanceof BlockIndexMessage) {
            onBlockIndexMessageReceived((BlockIndexMessage) message);
        } else if(message instanceof BootloaderLockMessage) {
            onBootloaderLockMessageReceived((BootloaderLockMessage) message);
        } else if(message instanceof DoorbellSequenceMessage) {
            onDoorbellSequenceMessageReceived((DoorbellSequenceMessage) message);
        } else if(message instanceof InfoMessage) {
            onInfoMessageReceived((InfoMessage) message);
        } else if(message instanceof RecordsMessage) {
            onRecordsMessageReceived((RecordsMessage) message);
        } else if(message instanceof ScheduleMessage) {
            onScheduleMessageReceived((ScheduleMessage) message);
        } else if(message instanceof SlowFadeMessage) {
            onSlowFadeMessageReceived((SlowFadeMessage) message);
        } else if(message instanceof StatsMessage) {
            onStatsMessageReceived((StatsMessage) message);
        } else if(message instanceof StatusMessage) {
            onStatusMessageReceived((StatusMessage) message);
        } else if(message instanceof TimeMessage) {
            onTimeMessageReceived((TimeMessage) message);
        } else if(message instanceof SwitchLevelMessage) {
            onSwitchLevelMessageReceived((SwitchLevelMessage) message);
        } else if(message instanceof FactoryResetMessage) {
            onFactoryResetMessageReceived((FactoryResetMessage) message);
        } else if(message instanceof DoorbellTrainingCompletedMessage) {
            onDoorbellTrainingCompletedMessageReceived((DoorbellTrainingCompletedMessage) message);
        } else if(message instanceof AlarmTrainingCompletedMessage) {
            onAlarmTrainingCompletedMessageReceived((AlarmTrainingCompletedMessage) message);
        } else if(message instanceof SetAlarmInformationMessage) {
            onSetAlarmInformationMessageReceived((SetAlarmInformationMessage) message);
        } else if(message instanceof SetDoorbellInformationMessage) {
            onSetDoorbellInformationMessageReceived((SetDoorbellInformationMessage) message);
        } else if(message instanceof GetDoorbellInformationMessage) {
            onGetDoorbellInformationMessageReceived((GetDoorbellInformationMessage) message);
        } else if(message instanceof GetAlarmInformationMessage) {
            onGetAlarmInformationMessageReceived((GetAlarmInformationMessage) message);
        } else if(message instanceof VersionCoprocessorMessage) {
            onVersionCoprocessorMessageReceived((VersionCoprocessorMessage) message);
        } else if(message instanceof WelcomeHomeMessage) {
            onWelcomeHomeMessageReceived((WelcomeHomeMessage) message);
        }  else {
            putMessageToCsrMessageReceiver(message);
        }
    }

    private void putMessageToCsrMessageReceiver(CsrMeshMessage message) {
        // Null messages are discarded silently instead of being emitted on the subject.
        if(message != null) {
            csrMessageReceiver.onNext(message);
        }
    }

    /**
     * The unchecked cast lets each handler write its lambda with a BeonBulb parameter. If the
     * device is some other MeshDevice, the cast inside call throws ClassCastException, which the
     * catch below logs. In that case the device is not changed and update() is skipped, but the
     * message is still forwarded.
     */
    private <T extends MeshDevice> void onAnyMessageReceivedMessage(rx.functions.Action1<T> action, CsrMeshMessage message) {
        // A null device means no network is loaded or it holds no device with that id; the message
        // is then only forwarded.
        MeshDevice device = getDevice(message.getDeviceId());

        if(device != null) {
            try {
                ((rx.functions.Action1<MeshDevice>)action).call(device);
                // Persists only after the action finishes without throwing; a handler with an
                // empty lambda still triggers a save whenever the device exists.
                DatabaseManager.getInstance().update();
            } catch(Exception e) {
                // Only the exception text is logged; the stack trace is lost.
                Logg.e(e.getMessage());
            }
        }

        // Runs after the device update, so subscribers reacting to the message see the new state;
        // it runs whether or not the device was found.
        putMessageToCsrMessageReceiver(message);
    }

    @Override
    public MeshDevice getDevice(Integer deviceId) {
        // The id is unboxed, so it must not be null; null is returned while no network is loaded.
        MeshNetwork network = DatabaseManager.getInstance().getNetwork();

        if(network == null) {
            return null;
        } else {
            return network.getDevice(deviceId.intValue());
        }
    }

    public void onBulbOfflineDetected(Integer deviceId) {
        // The cast assumes the id belongs to a BeonBulb or to no device; any other device type
        // throws here, since this path has no catch.
        BeonBulb device = (BeonBulb) getDevice(deviceId);

        // Emits only when the flag actually flips, so repeated offline detections for one bulb
        // produce a single GOING_OFFLINE event.
        if(device != null && !device.isOffline()) {
            device.setOffline(true);

            onDeviceStatusChanged(new DeviceStateChange(deviceId, DeviceStateChange.ChangeType.GOING_OFFLINE));
        }
    }

    public void onOnlineBulbDetected(Integer deviceId) {
        BeonBulb device = (BeonBulb) getDevice(deviceId);

        // Mirrors onBulbOfflineDetected: only a bulb currently flagged offline is switched back,
        // so one GOING_ONLINE event per transition.
        if(device != null && device.isOffline()) {
            device.setOffline(false);

            onDeviceStatusChanged(new DeviceStateChange(deviceId, DeviceStateChange.ChangeType.GOING_ONLINE));
        }
    }

    private void onDeviceStatusChanged(DeviceStateChange deviceStateChange) {
        // Persists before notifying, so listeners that read the database see the changed state.
        DatabaseManager.getInstance().update();
        onDeviceStatusChangedReceiver.onNext(deviceStateChange);
    }

    @Override
    public void onMessageWithoutDeviceInfoReceived(CsrMeshMessage message) {
        // Skips device lookup entirely, because these messages carry no device id to resolve.
        putMessageToCsrMessageReceiver(message);
    }

    private void onDeviceAssociatedMessageReceived(DeviceAssociatedMessage message) {
        // Association and discovery messages are forwarded without a device lookup, and no device
        // record is changed.
        putMessageToCsrMessageReceiver(message);
    }

    private void onDeviceDiscoveredMessageReceived(DeviceDiscoveredMessage message) {
        putMessageToCsrMessageReceiver(message);
    }

    @Override
    public void onLightLevelMessageReceived(CsrLightLevelMessage message) {
        onAnyMessageReceivedMessage((BeonBulb bulb) -> {
            bulb.getCsrUnit().setLightLevel(message.getLightLevel());
        }, message);
    }

    @Override
    public void onPowerStateMessageReceived(CsrPowerStateMessage message) {
        onAnyMessageReceivedMessage((BeonBulb bulb) -> {
            bulb.getCsrUnit().setPowerState(message.getPowerState());
        }, message);
    }

    @Override
    public void onCsrFirmwareVersionMessageReceived(CsrFirmwareVersionMessage message) {
        onAnyMessageReceivedMessage((BeonBulb bulb) -> {
            bulb.getCsrUnit().setVersion(message.getVersion());
        }, message);
    }

    @Override
    public void onAwayModeMessageReceived(AwayModeMessage message) {
        // The timestamp records when the away-mode state was last reported, not when away mode
        // began.
        onAnyMessageReceivedMessage((BeonBulb bulb) -> {
            bulb.getBeonUnit().setAwayMode(message.getState());
            bulb.getBeonUnit().setAwayModeOnTimestamp(new Date());
        }, message);
    }

    @Override
    public void onBeonFirmwareMessageReceived(BeonFirmwareMessage message) {
        onAnyMessageReceivedMessage((BeonBulb bulb) -> {
            bulb.getBeonUnit().setVersion(message.getVersion());
        }, message);
    }

    @Override
    public void onBlockIndexMessageReceived(BlockIndexMessage message) {
        // No field is updated, but because it goes through the helper the device is still saved
        // and the message forwarded.
        onAnyMessageReceivedMessage((BeonBulb bulb) -> {
            //nothing to do
        }, message);
    }

    @Override
    public void onBootloaderLockMessageReceived(BootloaderLockMessage message) {
        onAnyMessageReceivedMessage((BeonBulb bulb) -> {
            bulb.getBeonUnit().setBootloaderLock(message.isLocked());
        }, message);
    }

    @Override
    public void onDoorbellSequenceMessageReceived(DoorbellSequenceMessage message) {
        onAnyMessageReceivedMessage((BeonBulb bulb) -> {
            // The message's delay maps onto the ON delay and its timeout onto the ON time.
            bulb.getBeonUnit().setDoorbellONDelay(message.getDelay());
            bulb.getBeonUnit().setDoorbellONTime(message.getTimeout());
            bulb.getBeonUnit().setDoorbellSequenceTimestamp(new Date());
        }, message);
    }

    @Override
    public void onInfoMessageReceived(InfoMessage message) {
        onAnyMessageReceivedMessage((BeonBulb bulb) -> {
            bulb.getBeonUnit().setModel(message.getModelNumber());
            // The reported serial number is stored in the unit's address field.
            bulb.getBeonUnit().setAddress(message.getSerialNumber());
        }, message);
    }

    @Override
    public void onRecordsMessageReceived(RecordsMessage message) {
        onAnyMessageReceivedMessage((BeonBulb bulb) -> {
            //nothing to do
        }, message);
    }

    @Override
    public void onScheduleMessageReceived(ScheduleMessage message) {
        onAnyMessageReceivedMessage((BeonBulb bulb) -> {
            //nothing to do
        }, message);
    }

    @Override
    public void onSlowFadeMessageReceived(SlowFadeMessage message) {
        onAnyMessageReceivedMessage((BeonBulb bulb) -> {
            bulb.getBeonUnit().setSlowFadeMode(message.getState());
        }, message);
    }

    @Override
    public void onStatsMessageReceived(StatsMessage message) {
        onAnyMessageReceivedMessage((BeonBulb bulb) -> {
            bulb.getBeonUnit().setLowBatteryCount(message.getLowBatteryCount());
            bulb.getBeonUnit().setHighTemperatureCount(message.getHighTemperatureCount());
            bulb.getBeonUnit().setLedUsageCount(message.getLightUsageInHours());
            bulb.getBeonUnit().setStatsTimestamp(new Date());
        }, message);
    }

    @Override
    public void onStatusMessageReceived(StatusMessage message) {
        // Overwrites the whole status snapshot across both the CSR and Beon units, then stamps the
        // time it arrived.
        onAnyMessageReceivedMessage((BeonBulb bulb) -> {
            bulb.getCsrUnit().setLightLevel(message.getLightLevel());
            bulb.getBeonUnit().setBatteryLevel(message.getBatteryLevel());
            bulb.getBeonUnit().setAcState(message.getAcState());
            bulb.getCsrUnit().setPowerState(message.getPowerState());
            bulb.getBeonUnit().setAwayMode(message.getAwayMode());
            bulb.getBeonUnit().setSlowFadeMode(message.getSlowFade());
            // Stores the bulb's clock as a count of seconds taken from the reported time value.
            bulb.getBeonUnit().setTime(message.getBeonTime().getTimeInSeconds());
            bulb.getBeonUnit().setModuleTemperature(message.getBeonTemperature().getTemperature());
            bulb.getBeonUnit().setStatusTimestamp(new Date());

            // Runs after the fields are set, so the listener sees fresh values. The bulb stays
            // flagged offline here; clearing the flag is left to onOnlineBulbDetected.
            if(onStatusFromOfflineBulbReceivedListener != null && bulb.isOffline()) {
                onStatusFromOfflineBulbReceivedListener.onReceived(bulb.getDeviceId());
            }
        }, message);
    }

    @Override
    public void onTimeMessageReceived(TimeMessage message) {
        onAnyMessageReceivedMessage((BeonBulb bulb) -> {
            bulb.getBeonUnit().setTime(message.getBeonTime().getTimeInSeconds());
        }, message);
    }

    @Override
    public void onFactoryResetMessageReceived(FactoryResetMessage message) {
        // The lambda takes any MeshDevice, so a reset is handled for every device type, not only
        // bulbs.
        onAnyMessageReceivedMessage((MeshDevice device) -> {
            MeshNetwork network = DatabaseManager.getInstance().getNetwork();

            if(network != null) {
                // The device is removed, saved and synchronized before DEVICE_REMOVED is emitted.
                // When the lambda returns, the helper calls update() once more and forwards the
                // message. With no network loaded, nothing is removed and no event is sent.
                network.removeDevice(device.getDeviceId());

                DatabaseManager.getInstance().update();
                DatabaseManager.getInstance().synchronize();

                onDeviceStatusChanged(new DeviceStateChange(device.getDeviceId(), DeviceStateChange.ChangeType.DEVICE_REMOVED));
            }
        }, message);
    }

    @Override
    public void onSwitchLevelMessageReceived(SwitchLevelMessage message) {
        onAnyMessageReceivedMessage((BeonBulb bulb) -> {
            //nothing to do
        }, message);
    }

    @Override
    public void onDoorbellTrainingCompletedMessageReceived(DoorbellTrainingCompletedMessage message) {
        // Only this handler logs on arrival; the update itself follows the usual helper path.
        Logg.d(TAG, "onDoorbellTrainingCompletedMessageReceived");
        onAnyMessageReceivedMessage((BeonBulb bulb) -> {
            bulb.getSoundCoprocessor().setDoorbellConfidence(message.getTrainingConfidence());
        }, message);
    }

    @Override
    public void onAlarmTrainingCompletedMessageReceived(AlarmTrainingCompletedMessage message) {
        onAnyMessageReceivedMessage((BeonBulb bulb) -> {
            bulb.getSoundCoprocessor().setAlarmConfidence(message.getTrainingConfidence());
        }, message);
    }

    @Override
    public void onSetAlarmInformationMessageReceived(SetAlarmInformationMessage message) {
        onAnyMessageReceivedMessage((BeonBulb bulb) -> {
            // The threshold written is the fixed number shown, not a value read from the message;
            // the timestamp marks when it was applied.
            bulb.getSoundCoprocessor().setAlarmThreshold(164);
            bulb.getSoundCoprocessor().setAlarmInfoTimestamp(new Date());
        }, message);
    }

    @Override
    public void onSetDoorbellInformationMessageReceived(SetDoorbellInformationMessage message) {
        onAnyMessageReceivedMessage((BeonBulb bulb) -> {
            // As with the alarm handler, a fixed threshold is stored instead of a value from the
            // message, and the time is stamped.
            bulb.getSoundCoprocessor().setDoorbellThreshold(200);
            bulb.getSoundCoprocessor().setDoorbellInfoTimestamp(new Date());
        }, message);
    }

    @Override
    public void onGetDoorbellInformationMessageReceived(GetDoorbellInformationMessage message) {
        onAnyMessageReceivedMessage((BeonBulb bulb) -> {
            // Unlike the set handler, this copies both training confidence and threshold from the
            // message itself.
            bulb.getSoundCoprocessor().setDoorbellConfidence(message.getTrainingConfidence());
            bulb.getSoundCoprocessor().setDoorbellThreshold(message.getConfidenceThreshold());
            bulb.getSoundCoprocessor().setDoorbellInfoTimestamp(new Date());
        }, message);
    }

    @Override
    public void onGetAlarmInformationMessageReceived(GetAlarmInformationMessage message) {
        onAnyMessageReceivedMessage((BeonBulb bulb) -> {
            bulb.getSoundCoprocessor().setAlarmConfidence(message.getTrainingConfidence());
            bulb.getSoundCoprocessor().setAlarmThreshold(message.getConfidenceThreshold());
            bulb.getSoundCoprocessor().setAlarmInfoTimestamp(new Date());
        }, message);
    }

    @Override
    public void onVersionCoprocessorMessageReceived(VersionCoprocessorMessage message) {
        // Stores both the coprocessor's firmware version and its protocol version from the same
        // message.
        onAnyMessageReceivedMessage((BeonBulb bulb) -> {
            bulb.getSoundCoprocessor().setVersion(message.getVersion());
            bulb.getSoundCoprocessor().setProtocolVersion(message.getProtocolVersion());
        }, message);
    }

    @Override
    public void onWelcomeHomeMessageReceived(WelcomeHomeMessage message) {
        // Acts only when the stored AC state is 1. A null AC state throws on unboxing, and the
        // helper catches it, so nothing is changed or saved.
        onAnyMessageReceivedMessage((BeonBulb bulb) -> {
            // only bulbs on AC power are switched on
            if(bulb.getBeonUnit().getAcState().intValue() == 1) {
                // Sets power state to 1, then restores the desired light level. Example: a desired
                // level of 37.9 becomes light level 37, because intValue truncates. With no
                // desired level stored, the current light level is kept.
                bulb.getCsrUnit().setPowerState(1);
                Float desiredLightLevel = bulb.getBeonUnit().getDesiredLightLevel();

                if(desiredLightLevel != null) {
                    bulb.getCsrUnit().setLightLevel(desiredLightLevel.intValue());
                }

                // Emits UNKNOWN as the change type, then the helper saves again and forwards the
                // message; bulbs not on AC get no event.
                onDeviceStatusChanged(new DeviceStateChange(bulb.getDeviceId(), DeviceStateChange.ChangeType.UNKNOWN));
            }
        }, message);
    }

    /**
     * Replaces any earlier listener; passing null turns the offline-status callback off.
     */
    public void setOnStatusFromOfflineBulbReceivedListener(com.dralenix.managers.DeviceManager.OnStatusFromOfflineBulbReceivedListener onStatusFromOfflineBulbReceivedListener) {
        this.onStatusFromOfflineBulbReceivedListener = onStatusFromOfflineBulbReceivedListener;
    }
}
