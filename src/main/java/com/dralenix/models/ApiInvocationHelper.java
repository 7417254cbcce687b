/*
 * Turns string-keyed parameter lists into device requests and returns RxJava 1 Observables of
 * typed replies. Most methods parse "deviceId" and any other values as decimal integers and hand
 * them to one of three communication managers. A second group builds a raw request, sends it
 * through the CSR API's sendBlockData, and then takes the first reply with a given code from
 * beonCommunicationManager.observableForCsrMessage, mapped to a message type. getDoorbellSequence
 * and getTime instead send inside the subscription, so each retry resends the request.
 */
package com.dralenix.models;

import com.dralenix.api.maps.beon.BlockIndexMessageMap;
import com.dralenix.api.maps.beon.DoorbellSequenceMessageMap;
import com.dralenix.api.maps.beon.RecordsMessageMap;
import com.dralenix.api.maps.beon.SwitchLevelMessageMap;
import com.dralenix.api.maps.beon.TimeMessageMap;
import com.dralenix.api.messages.beon.AwayModeMessage;
import com.dralenix.api.messages.beon.BeonFirmwareMessage;
import com.dralenix.api.messages.beon.BlockIndexMessage;
import com.dralenix.api.messages.beon.BootloaderLockMessage;
import com.dralenix.api.messages.beon.DoorbellSequenceMessage;
import com.dralenix.api.messages.beon.InfoMessage;
import com.dralenix.api.messages.beon.RecordsMessage;
import com.dralenix.api.messages.beon.ScheduleMessage;
import com.dralenix.api.messages.beon.SlowFadeMessage;
import com.dralenix.api.messages.beon.StatsMessage;
import com.dralenix.api.messages.beon.StatusMessage;
import com.dralenix.api.messages.beon.SwitchLevelMessage;
import com.dralenix.api.messages.beon.TimeMessage;
import com.dralenix.api.messages.beon.TransmitCoprocessorMessage;
import com.dralenix.api.messages.beon.WelcomeHomeMessage;
import com.dralenix.api.messages.csr.AttentionMessage;
import com.dralenix.api.messages.csr.BearerStateMessage;
import com.dralenix.api.messages.csr.CsrFirmwareVersionMessage;
import com.dralenix.api.messages.csr.CsrLightLevelMessage;
import com.dralenix.api.messages.csr.CsrPowerStateMessage;
import com.dralenix.api.messages.csr.ParametersMessage;
import com.dralenix.api.messages.csr.PingMessage;
import com.dralenix.api.messages.csr.UpdateRequiredMessage;
import com.dralenix.api.messages.soundcoprocessor.CancelAlarmTraining;
import com.dralenix.api.messages.soundcoprocessor.CancelDoorbellTrainingMessage;
import com.dralenix.api.messages.soundcoprocessor.GetAlarmInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.GetDoorbellInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.SetAlarmInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.SetDoorbellInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.TrainAlarmMessage;
import com.dralenix.api.messages.soundcoprocessor.TrainDoorbellMessage;
import com.dralenix.api.messages.soundcoprocessor.VersionCoprocessorMessage;
import com.dralenix.api.rxutils.RetryWithDelay;
import com.dralenix.apicontrollers.BeonCommunicationManager;
import com.dralenix.apicontrollers.CsrCommunicationManager;
import com.dralenix.apicontrollers.SoundCoprocessorCommunicationManager;
import com.dralenix.helpers.PowerStateConverter;
import com.dralenix.models.beon.BeonTime;
import com.dralenix.utils.Logg;
import com.calterex.csrmesh2.PowerState;

import org.spongycastle.util.encoders.DecoderException;
import org.spongycastle.util.encoders.Hex;

import rx.Observable;
import rx.Subscriber;

/**
 * Keeps no state beyond the three managers, so each call depends only on its ParametersList and on
 * what the managers do with it.
 */
public class ApiInvocationHelper {

    /**
     * Used in two ways: its observableFor methods handle CSR-level requests, and getCsrApi() gives
     * the raw sender that the block-data methods use for Beon requests.
     */
    private CsrCommunicationManager csrCommunicationManager;
    /**
     * Serves Beon observableFor requests, supplies the reply stream for block-data requests, and
     * gives the retry count for the two retrying getters.
     */
    private BeonCommunicationManager beonCommunicationManager;
    /**
     * Handles only the sound coprocessor methods near the end of the class.
     */
    private SoundCoprocessorCommunicationManager soundCoprocessorCommunicationManager;

    /**
     * Stores the managers as given and does not check them, so a null manager fails only when a
     * method that uses it is called.
     */
    public ApiInvocationHelper(CsrCommunicationManager csrCommunicationManager,
                               BeonCommunicationManager beonCommunicationManager,
                               SoundCoprocessorCommunicationManager soundCoprocessorCommunicationManager) {
        this.csrCommunicationManager = csrCommunicationManager;
        this.beonCommunicationManager = beonCommunicationManager;
        this.soundCoprocessorCommunicationManager = soundCoprocessorCommunicationManager;
    }

    public Observable<UpdateRequiredMessage> setUpdateRequired(ParametersList list) {
        // Integer.valueOf parses decimal only, so "12" gives 12, while "0x0C" or " 12" throws
        // NumberFormatException. The throw happens here, when the method is called, and is not
        // delivered as an Observable error. The same holds for every numeric parse below.
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        return csrCommunicationManager.observableForSetUpdateRequired(deviceId);
    }

    public Observable<CsrFirmwareVersionMessage> getVersionInfo(ParametersList list){
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        return csrCommunicationManager.observableForGetVersionInfo(deviceId);
    }

    /**
     * Sends the reset and waits for nothing, so the caller gets neither a reply nor an error
     * signal from the device.
     */
    public void resetDevice(ParametersList list){
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        csrCommunicationManager.getCsrApi().resetDevice(deviceId);
    }


    public Observable<CsrLightLevelMessage> getLightLevel(ParametersList list){
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        return csrCommunicationManager.observableForGetLightLevel(deviceId);
    }

    public Observable<CsrLightLevelMessage> setLightLevel(ParametersList list){
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        // The level is passed through without a range check; any limits are left to the manager
        // and the device.
        int level = Integer.valueOf(list.getValue("level"));

        return csrCommunicationManager.observableForSetLightLevel(deviceId, level);
    }

    //power state
    public Observable<CsrPowerStateMessage> getPowerState(ParametersList list){
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        return csrCommunicationManager.observableForGetPowerState(deviceId);
    }

    public Observable<CsrPowerStateMessage> setPowerState(ParametersList list){
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        // The key is read exactly as "state 0:1", space and colon included. PowerStateConverter
        // maps the parsed integer to a PowerState.
        PowerState state = PowerStateConverter.getState(Integer.valueOf(list.getValue("state 0:1")));
        return csrCommunicationManager.observableForSetPowerState(deviceId, state);
    }

    //bearer state
    public Observable<BearerStateMessage> getBearerState(ParametersList list){
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        return csrCommunicationManager.observableForGetBearerState(deviceId);
    }

    public Observable<BearerStateMessage> setBearerState(ParametersList list){
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        // These three flags are parsed as boxed Integers, but they still fail on bad text just as
        // the primitive parses do.
        Integer bearerEnabled = Integer.valueOf(list.getValue("bearerEnabled"));
        Integer bearerRelayActive = Integer.valueOf(list.getValue("bearerRelayActive"));
        Integer promiscuous = Integer.valueOf(list.getValue("promiscuous"));
        return csrCommunicationManager.observableForSetBearerState(deviceId, bearerEnabled, bearerRelayActive, promiscuous);
    }

    //parameters
    public Observable<ParametersMessage> getParameters(ParametersList list) {
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        return csrCommunicationManager.observableForGetParameters(deviceId);
    }

    public Observable<ParametersMessage> setParameters(ParametersList list) {
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        int txInterval = Integer.valueOf(list.getValue("txInterval"));
        int txDuration = Integer.valueOf(list.getValue("txDuration"));
        int rxDutyCycle = Integer.valueOf(list.getValue("rxDutyCycle"));
        int txPower = Integer.valueOf(list.getValue("txPower"));
        // All five link settings must be present and numeric. If any parse fails, no request is
        // sent, because the failure comes before the manager call.
        int ttl = Integer.valueOf(list.getValue("ttl"));

        return csrCommunicationManager.observableForSetParameters(deviceId, txInterval, txDuration,
                rxDutyCycle, txPower, ttl);
    }

    public Observable<AttentionMessage> setAttention(ParametersList list) {
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        // Boolean.valueOf returns true only for "true" in any letter case. Any other text, or a
        // missing value, gives false, so a typo turns attention off instead of failing.
        boolean attractAttention = Boolean.valueOf(list.getValue("attractAttention"));
        int duration = Integer.valueOf(list.getValue("duration"));

        return csrCommunicationManager.observableForSetAttention(deviceId, attractAttention, duration);
    }

    public Observable<PingMessage> ping(ParametersList list) {
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        // This ttl is read separately from the one in setParameters and only applies to this ping.
        int ttl = Integer.valueOf(list.getValue("ttl"));

        return csrCommunicationManager.observableForPing(deviceId, ttl);
    }

    /**
     * The Beon getters from here to getBeonStats need only a device id and leave request and reply
     * handling to the Beon manager.
     */
    public Observable<BeonFirmwareMessage> getFirmwareVersion(ParametersList list) {
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        return beonCommunicationManager.observableForGetFirmwareVersion(deviceId);
    }

    public Observable<InfoMessage> getInfo(ParametersList list) {
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        return beonCommunicationManager.observableForGetInfo(deviceId);
    }

    public Observable<StatusMessage> getStatus(ParametersList list) {
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        return beonCommunicationManager.observableForGetStatus(deviceId);
    }

    public Observable<StatsMessage> getBeonStats(ParametersList list){
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        return beonCommunicationManager.observableForGetBeonStats(deviceId);
    }

    public Observable<AwayModeMessage> setAwayMode(ParametersList list) {
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        // Integer.parseInt gives the same result as the Integer.valueOf calls elsewhere, only as a
        // primitive. The raw "data" value goes to the device without being interpreted.
        int data = Integer.parseInt(list.getValue("data"));
        return beonCommunicationManager.observableForSetAwayMode(deviceId, data);
    }

    public Observable<BootloaderLockMessage> setBootloaderLock(ParametersList list) {
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        int data = Integer.parseInt(list.getValue("data"));
        return beonCommunicationManager.observableForSetBootloaderLock(deviceId, data);
    }

    public Observable<WelcomeHomeMessage> sendWelcomeHome(ParametersList list) {
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        int data = Integer.parseInt(list.getValue("data"));
        return beonCommunicationManager.observableForSendWelcomeHome(deviceId, data);
    }

    public Observable<SlowFadeMessage> setSlowFade(ParametersList list) {
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        // The value is a boxed Integer here, where the other "data" setters use a primitive.
        Integer data = Integer.valueOf(list.getValue("data"));
        return beonCommunicationManager.observableForSetSlowFade(deviceId, data);
    }

    /**
     * The request goes out inside OnSubscribe, so nothing is sent until subscription. Each
     * resubscription caused by retryWhen sends it again and listens again for reply code 23.
     */
    public Observable<DoorbellSequenceMessage> getDoorbellSequence(final ParametersList list) {
        return Observable
                .create(new Observable.OnSubscribe<DoorbellSequenceMessage>() {
                    @Override
                    public void call(
                            final Subscriber<? super DoorbellSequenceMessage> subscriber
                    ) {
                        // The id is parsed inside the subscription, so bad input fails at
                        // subscribe time as an Observable error that retryWhen also sees, not when
                        // the method is called.
                        int deviceId = Integer.valueOf(list.getValue("deviceId"));
                        byte[] requestData = DoorbellSequenceMessage.getRequest();
                        // The request is sent before the reply stream is subscribed.
                        csrCommunicationManager.getCsrApi().sendBlockData(deviceId, requestData, false);
                        // first() below takes only one mapped reply and then unsubscribes this
                        // inner chain.
                        beonCommunicationManager.observableForCsrMessage(deviceId, 23)
                                .map(new DoorbellSequenceMessageMap())
                                .subscribe(subscriber);
                    }
                })
                .retryWhen(new RetryWithDelay(beonCommunicationManager.getBleRetryCount())).first();
    }

    public Observable<DoorbellSequenceMessage> setDoorbellSequence(ParametersList list) {
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        int startDelay = Integer.valueOf(list.getValue("startDelay"));
        int onTime = Integer.valueOf(list.getValue("onTime"));
        // The manager takes onTime before startDelay, the reverse of the order the values are read
        // in above.
        return beonCommunicationManager.observableForSetDoorbellSequence(deviceId, onTime, startDelay);
    }

    /**
     * Works the same way as getDoorbellSequence: sending on subscribe, retrying with the BLE retry
     * count and keeping the first reply. The only differences are the TimeMessage request, reply
     * code 15 and TimeMessageMap.
     */
    public Observable<TimeMessage> getTime(final ParametersList list) {
        return Observable
                .create(new Observable.OnSubscribe<TimeMessage>() {
                    @Override
                    public void call(
                            final Subscriber<? super TimeMessage> subscriber
                    ) {
                        int deviceId = Integer.valueOf(list.getValue("deviceId"));
                        byte[] requestData = TimeMessage.getRequest();
                        csrCommunicationManager.getCsrApi().sendBlockData(deviceId, requestData, false);
                        beonCommunicationManager.observableForCsrMessage(deviceId, 15)
                                .map(new TimeMessageMap())
                                .subscribe(subscriber);
                    }
                })
                .retryWhen(new RetryWithDelay(beonCommunicationManager.getBleRetryCount())).first();
    }

    public Observable<TimeMessage> setTime(ParametersList list) {
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        // The "time" value must be a decimal integer; BeonTime.create builds the device time from
        // that single number.
        BeonTime time = BeonTime.create(Integer.valueOf(list.getValue("time")));

        return beonCommunicationManager.observableForSetTime(deviceId, time);
    }

    public Observable<ScheduleMessage> getSchedule(ParametersList list) {
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        int day = Integer.valueOf(list.getValue("day"));

        return beonCommunicationManager.observableForGetSchedule(deviceId, day);
    }

    /**
     * The schedule data for the day arrives as a hex string and is sent to the device as raw
     * bytes.
     */
    public Observable<ScheduleMessage> setSchedule(ParametersList list) {
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        int day = Integer.valueOf(list.getValue("day"));
        String hexStr = list.getValue("data");

        byte[] bytes = null;
        try {
            // For example, "0a1b" decodes to the two bytes 0x0a and 0x1b.
            bytes = Hex.decode(hexStr);
        } catch (DecoderException de){
            Logg.exception(de);
            // Bad hex is logged and returned as an error Observable, unlike a bad number, which
            // throws when the method is called.
            return Observable.<ScheduleMessage>error(de);
        }

        return beonCommunicationManager.observableForSetSchedule(deviceId, day, bytes);
    }

    /**
     * Unlike the two retrying getters, the request is sent as soon as the method is called.
     * Subscribing, or subscribing again, only listens for reply code 31 and never resends.
     */
    public Observable<BlockIndexMessage> setBlockIndex(ParametersList list) {
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        int blockId = Integer.valueOf(list.getValue("blockId"));
        int record = Integer.valueOf(list.getValue("record"));
        int blockOffset = Integer.valueOf(list.getValue("blockOffset"));

        // blockId, record and blockOffset go in the order makeSetRequest expects.
        byte[] requestData = BlockIndexMessage.makeSetRequest(blockId, record, blockOffset);
        csrCommunicationManager.getCsrApi().sendBlockData(deviceId, requestData, false);

        // first() emits the first mapped reply and completes. In RxJava 1 it signals
        // NoSuchElementException if the stream completes without any reply.
        return beonCommunicationManager.observableForCsrMessage(deviceId, 31)
                .map(new BlockIndexMessageMap()).first();
    }

    /**
     * Reads records from a block starting at startingRecordId. Like setBlockIndex, it sends at
     * call time and listens for a single reply.
     */
    public Observable<RecordsMessage> getRecords(ParametersList list) {
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        int blockId = Integer.valueOf(list.getValue("blockId"));
        int startingRecordId = Integer.valueOf(list.getValue("startingRecordId"));

        byte[] requestData = RecordsMessage.makeGetRequest(blockId, startingRecordId);
        csrCommunicationManager.getCsrApi().sendBlockData(deviceId, requestData, false);

        // Reply code 18 is the same one setRecords waits for.
        return beonCommunicationManager.observableForCsrMessage(deviceId, 18)
                .map(new RecordsMessageMap()).first();
    }

    public Observable<RecordsMessage> setRecords(ParametersList list){
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        String hexStr = list.getValue("data");

        // The hex string goes unparsed to RecordsMessage.makeSetRequest, so this method has no
        // DecoderException handling of its own.
        byte[] requestData = RecordsMessage.makeSetRequest(hexStr);
        csrCommunicationManager.getCsrApi().sendBlockData(deviceId, requestData, false);

        return beonCommunicationManager.observableForCsrMessage(deviceId, 18)
                .map(new RecordsMessageMap()).first();
    }

    public Observable<SwitchLevelMessage> setSwitchLevel(ParametersList list){
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        int flag = Integer.valueOf(list.getValue("flag"));

        // The flag value goes into the request as parsed, with no range check here.
        byte[] requestData = SwitchLevelMessage.makeSetRequest(flag);
        csrCommunicationManager.getCsrApi().sendBlockData(deviceId, requestData, false);

        // Both switch-level methods listen on reply code 55 and map with SwitchLevelMessageMap.
        return beonCommunicationManager.observableForCsrMessage(deviceId, 55)
                .map(new SwitchLevelMessageMap()).first();
    }

    public Observable<SwitchLevelMessage> getSwitchLevel(ParametersList list){
        int deviceId = Integer.valueOf(list.getValue("deviceId"));

        // The get request has no parameters beyond the target device.
        byte[] requestData = SwitchLevelMessage.makeGetRequest();
        csrCommunicationManager.getCsrApi().sendBlockData(deviceId, requestData, false);

        return beonCommunicationManager.observableForCsrMessage(deviceId, 55)
                .map(new SwitchLevelMessageMap()).first();
    }


    /**
     * The sound coprocessor methods from here to the end only parse ids and settings; sending and
     * reply matching are left to the coprocessor manager.
     */
    public Observable<VersionCoprocessorMessage> getCoprocessorVersion(ParametersList list) {
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        return soundCoprocessorCommunicationManager.observableForGetCoprocessorVersion(deviceId);
    }

    /**
     * Only the device id is passed, so this method supplies no firmware data of its own.
     */
    public Observable<TransmitCoprocessorMessage> firmwareUpgrade(ParametersList list) {
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        return soundCoprocessorCommunicationManager.observableForFirmwareUpgrade(deviceId);
    }

    public Observable<GetDoorbellInformationMessage> getDoorbellInformation(ParametersList list) {
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        return soundCoprocessorCommunicationManager.observableForGetDoorbellInfo(deviceId);
    }

    public Observable<SetDoorbellInformationMessage> setDoorbellInformation(ParametersList list) {
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        // The confidence threshold is read from the "data" key, not from "confidenceThreshold" as
        // in setAlarmInformation and the training methods.
        int confidenceThreshold = Integer.valueOf(list.getValue("data"));
        return soundCoprocessorCommunicationManager.observableForSetDoorbellInfo(deviceId, confidenceThreshold);
    }

    public Observable<GetAlarmInformationMessage> getAlarmInformation(ParametersList list) {
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        return soundCoprocessorCommunicationManager.observableForGetAlarmInfo(deviceId);
    }

    public Observable<SetAlarmInformationMessage> setAlarmInformation(ParametersList list) {
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        int confidenceThreshold = Integer.valueOf(list.getValue("confidenceThreshold"));
        int numberOfTriggers = Integer.valueOf(list.getValue("numberOfTriggers"));
        int totalTriggerTimePeriod = Integer.valueOf(list.getValue("totalTriggerTimePeriod"));

        // All three alarm settings are parsed before the call, so one bad value stops the request
        // from being built.
        return soundCoprocessorCommunicationManager.observableForSetAlarmInfo(deviceId, confidenceThreshold, numberOfTriggers, totalTriggerTimePeriod);
    }

    /**
     * The timeout is passed through as a plain integer; its unit is set by the manager and the
     * coprocessor.
     */
    public Observable<TrainDoorbellMessage> trainDoorbell(ParametersList list) {
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        int confidenceThreshold = Integer.valueOf(list.getValue("confidenceThreshold"));
        int timeout = Integer.valueOf(list.getValue("timeout"));

        return soundCoprocessorCommunicationManager.observableForStartDoorbellTraining(deviceId, confidenceThreshold, timeout);
    }

    /**
     * Cancelling needs only the device id; this class keeps no record of a training in progress.
     */
    public Observable<CancelDoorbellTrainingMessage> cancelDoorbellTraining(ParametersList list) {
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        return soundCoprocessorCommunicationManager.observableForCancelDoorbellTraining(deviceId);
    }

    /**
     * Takes the same inputs as trainDoorbell, read from the same keys, but starts alarm training.
     */
    public Observable<TrainAlarmMessage> trainAlarm(ParametersList list) {
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        int confidenceThreshold = Integer.valueOf(list.getValue("confidenceThreshold"));
        int timeout = Integer.valueOf(list.getValue("timeout"));

        return soundCoprocessorCommunicationManager.observableForStartAlarmTraining(deviceId, confidenceThreshold, timeout);
    }

    /**
     * Returns the manager's observable for the cancel request, typed as CancelAlarmTraining.
     */
    public Observable<CancelAlarmTraining> cancelAlarmTraining(ParametersList list) {
        int deviceId = Integer.valueOf(list.getValue("deviceId"));
        return soundCoprocessorCommunicationManager.observableForCancelAlarmTraining(deviceId);
    }
}
