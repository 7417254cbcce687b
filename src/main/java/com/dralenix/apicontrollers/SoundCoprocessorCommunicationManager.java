/*
 * Turns sound coprocessor commands and replies into RxJava observables for one mesh device.
 * Request methods send a command through a SoundCoprocessorApi built fresh on each call. They then
 * subscribe the caller to csrMessageReceiver, filtered by device id and a reply message type, and
 * map each matching CsrMeshMessage to a typed message. Most of them compose the result with
 * Transformers.responseObservableWithRetry. Listen-only methods send nothing and just filter and
 * map incoming messages, some with a seconds timeout and the two training-completed streams with
 * none. Commands go out lazily, on subscription, so nothing is sent until someone subscribes.
 */
package com.dralenix.apicontrollers;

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
import com.dralenix.api.messages.beon.TransmitCoprocessorMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.soundcoprocessor.AlarmTrainingCompletedMessage;
import com.dralenix.api.messages.soundcoprocessor.CancelAlarmTraining;
import com.dralenix.api.messages.soundcoprocessor.CancelDoorbellTrainingMessage;
import com.dralenix.api.messages.soundcoprocessor.DoorbellTrainingCompletedMessage;
import com.dralenix.api.messages.soundcoprocessor.GetAlarmInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.GetDoorbellInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.SetAlarmInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.SetDoorbellInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.SoundCoprocessorMessage;
import com.dralenix.api.messages.soundcoprocessor.TrainAlarmMessage;
import com.dralenix.api.messages.soundcoprocessor.TrainDoorbellMessage;
import com.dralenix.api.messages.soundcoprocessor.VersionCoprocessorMessage;
import com.dralenix.api.rxutils.BridgeDisconnectCatcher;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.api.sender.CsrApi;
import com.dralenix.api.sender.SoundCoprocessorApi;
import com.dralenix.managers.DeviceManager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;

/**
 * csrMessageReceiver, meshService and deviceManager are inherited from CommunicationManager, and
 * the methods below use them.
 */
public class SoundCoprocessorCommunicationManager extends CommunicationManager {


    public SoundCoprocessorCommunicationManager(DeviceManager deviceManager, Integer bleRetryCount, Integer bleResendIntervalMilis) {
        super(deviceManager,bleRetryCount,bleResendIntervalMilis);
    }

    /**
     * Sends the version request and waits for a type 1 reply. If the receiver emits nothing within
     * the resend interval, the inner stream errors with a timeout, and that error passes into the
     * chain built by the retry transformer, which gets the device id, device manager and retry
     * count.
     */
    public Observable<VersionCoprocessorMessage> observableForGetCoprocessorVersion(final int deviceId) {
        Observable<VersionCoprocessorMessage> observable = Observable.create(new Observable.OnSubscribe<VersionCoprocessorMessage>() {
            @Override
            public void call(final Subscriber<? super VersionCoprocessorMessage> subscriber) {
                // Here the command is sent first and the listener attached second;
                // observableForFirmwareUpgrade uses the opposite order.
                getSoundCoprocessorApi().getSoundCoprocessorVersion(deviceId);

                observableForSoundCoprocessorMessage(deviceId,1)
                        .map(new VersionCoprocessorMessageMap())
                        .subscribe(subscriber);
            }
        });
        // If the transformer resubscribes, call runs again, so the command is sent again along
        // with a fresh listener.
        return observable.compose(Transformers.responseObservableWithRetry(deviceId,deviceManager,getBleRetryCount()));
    }

    /**
     * start doorbell training
     */
    public Observable<TrainDoorbellMessage> observableForStartDoorbellTraining(final int deviceId, final int messageId, final int sampleId) {
        // messageId and sampleId are passed to startDoorbellTraining unchanged, and a type 11
        // reply for deviceId becomes a TrainDoorbellMessage.
        Observable<TrainDoorbellMessage> observable=Observable.create(new Observable.OnSubscribe<TrainDoorbellMessage>() {
            @Override
            public void call(final Subscriber<? super TrainDoorbellMessage> subscriber) {
                getSoundCoprocessorApi().startDoorbellTraining(deviceId, messageId, sampleId);
                observableForSoundCoprocessorMessage(deviceId,11)
                        .map(new TrainDoorbellMessageMap())
                        .subscribe(subscriber);
            }
        });
        return observable.compose(Transformers.responseObservableWithRetry(deviceId,deviceManager,getBleRetryCount()));
    }
    /**
     * Listen-only overload that sends nothing and applies no retry. The timeout sits before the
     * device and type filter, so it errors only when the whole receiver goes timeoutSeconds
     * without any message. Example: with timeoutSeconds 30, messages from other devices arriving
     * every few seconds keep it alive even if no type 11 for deviceId ever comes.
     */
    public Observable<TrainDoorbellMessage> observableForStartDoorbellTraining(final int deviceId, final int timeoutSeconds) {

        return csrMessageReceiver.timeout(timeoutSeconds, TimeUnit.SECONDS)
                .filter( SoundCoprocessorMessage.filter(deviceId, 11))
                .map(new TrainDoorbellMessageMap());
    }

    /**
     *when doorbell finished train doorbell
     */
    public Observable<DoorbellTrainingCompletedMessage> observableForDoorbellTrainingComplete(final int deviceId) {
        // No timeout. It emits every type 13 message for deviceId until the receiver terminates or
        // the caller unsubscribes.
        return csrMessageReceiver
                .filter(SoundCoprocessorMessage.filter(deviceId, 13))
                .map(new DoorbellTrainingCompletedMessageMap());
    }

    /**
     * Same request pattern as the version call, with a type 14 reply mapped to
     * CancelDoorbellTrainingMessage.
     */
    public Observable<CancelDoorbellTrainingMessage> observableForCancelDoorbellTraining(final int deviceId) {
        Observable<CancelDoorbellTrainingMessage> observable = Observable.create(new Observable.OnSubscribe<CancelDoorbellTrainingMessage>() {
            @Override
            public void call(final Subscriber<? super CancelDoorbellTrainingMessage> subscriber) {
                getSoundCoprocessorApi().cancelDoorbellTraining(deviceId);
                observableForSoundCoprocessorMessage(deviceId,14)
                        .map(new CancelDoorbellTrainingMessageMap())
                        .subscribe(subscriber);
            }
        });
        return observable.compose(Transformers.responseObservableWithRetry(deviceId,deviceManager,getBleRetryCount()));
    }

    /**
     * Same request pattern, with a type 10 reply mapped to GetDoorbellInformationMessage.
     */
    public Observable<GetDoorbellInformationMessage> observableForGetDoorbellInfo(final int deviceId) {
        Observable<GetDoorbellInformationMessage> observable = Observable.create(new Observable.OnSubscribe<GetDoorbellInformationMessage>() {
            @Override
            public void call(final Subscriber<? super GetDoorbellInformationMessage> subscriber) {
                getSoundCoprocessorApi().getDoorbellInfo(deviceId);
                observableForSoundCoprocessorMessage(deviceId,10)
                        .map(new GetDoorbellInformationMessageMap())
                        .subscribe(subscriber);
            }
        });
        return observable.compose(Transformers.responseObservableWithRetry(deviceId,deviceManager,getBleRetryCount()));
    }
    /**
     * sampleIdBitMap is forwarded as given. The type 9 reply is the same type that
     * observableForGetAllDoorbellInfo listens for, so both streams can see the same message.
     */
    public Observable<SetDoorbellInformationMessage> observableForSetDoorbellInfo(final int deviceId, final int sampleIdBitMap) {
        Observable<SetDoorbellInformationMessage> observable = Observable.create(new Observable.OnSubscribe<SetDoorbellInformationMessage>() {
            @Override
            public void call(final Subscriber<? super SetDoorbellInformationMessage> subscriber) {
                getSoundCoprocessorApi().setDoorbellInfo(deviceId, sampleIdBitMap);
                observableForSoundCoprocessorMessage(deviceId,9)
                        .map(new SetDoorbellInformationMessageMap())
                        .subscribe(subscriber);
            }
        });
        return observable.compose(Transformers.responseObservableWithRetry(deviceId,deviceManager,getBleRetryCount()));

    }

    /**
     * Sends no request and has no retry. It emits every type 9 message for deviceId until the
     * receiver stays silent for MeshCommunicationManager.BLE_MESSAGE_TIMEOUT_SECONDS, and then it
     * ends with a timeout error rather than completing.
     */
    public Observable<SetDoorbellInformationMessage> observableForGetAllDoorbellInfo(final int deviceId) {
        return Observable.create((Observable.OnSubscribe<SetDoorbellInformationMessage>) subscriber -> {
            csrMessageReceiver.timeout(MeshCommunicationManager.BLE_MESSAGE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .filter( SoundCoprocessorMessage.filter(deviceId, 9))
                    .map(new SetDoorbellInformationMessageMap())
                    .subscribe(subscriber);
        });

    }

    /**
     * Alarm counterpart of observableForGetAllDoorbellInfo: it collects type 17 messages under the
     * same idle timeout and likewise ends with an error, not a completion.
     */
    public Observable<SetAlarmInformationMessage> observableForGetAllAlarmInfo(final Integer deviceId) {
        return Observable.create((Observable.OnSubscribe<SetAlarmInformationMessage>) subscriber -> {
            csrMessageReceiver.timeout(MeshCommunicationManager.BLE_MESSAGE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .filter(SoundCoprocessorMessage.filter(deviceId, 17))
                    .map(new SetAlarmInformationMessageMap())
                    .subscribe(subscriber);
        });

    }

    /**
     * Listen-only alarm overload, with a long timeoutSeconds here where the doorbell overload
     * takes an int. As there, the timeout counts silence on the whole receiver, not only type 19
     * replies for deviceId.
     */
    public Observable<TrainAlarmMessage> observableForStartAlarmTraining(final int deviceId, final long timeoutSeconds) {

        return csrMessageReceiver.timeout(timeoutSeconds, TimeUnit.SECONDS).filter( SoundCoprocessorMessage.filter(deviceId, 19))
                .map(new TrainAlarmMessageMap());
    }
    /**
     * Three-argument request version: it sends startAlarmTraining and waits for type 19 within the
     * resend interval, under the retry transformer.
     */
    public Observable<TrainAlarmMessage> observableForStartAlarmTraining(final int deviceId, final int messageId, final int sampleId) {

        Observable<TrainAlarmMessage> observable = Observable.create(new Observable.OnSubscribe<TrainAlarmMessage>() {
            @Override
            public void call(final Subscriber<? super TrainAlarmMessage> subscriber) {
                getSoundCoprocessorApi().startAlarmTraining(deviceId, messageId, sampleId);
                //the reply with message type 19 is mapped to TrainAlarmMessage
                observableForSoundCoprocessorMessage(deviceId,19)
                        .map(new TrainAlarmMessageMap())
                        .subscribe(subscriber);
            }
        });
        return observable.compose(Transformers.responseObservableWithRetry(deviceId,deviceManager,getBleRetryCount()));
    }

    /**
     * No timeout. It emits each type 21 message for deviceId for as long as the caller stays
     * subscribed.
     */
    public Observable<AlarmTrainingCompletedMessage> observableForAlarmTrainingComplete(final Integer deviceId) {
        return csrMessageReceiver
                .filter(SoundCoprocessorMessage.filter(deviceId, 21))
                .map(new AlarmTrainingCompletedMessageMap());
    }

    /**
     * Same request pattern, with a type 22 reply mapped to CancelAlarmTraining.
     */
    public Observable<CancelAlarmTraining> observableForCancelAlarmTraining(final int deviceId) {
        Observable<CancelAlarmTraining> observable = Observable.create(new Observable.OnSubscribe<CancelAlarmTraining>() {
            @Override
            public void call(final Subscriber<? super CancelAlarmTraining> subscriber) {
                getSoundCoprocessorApi().cancelAlarmTraining(deviceId);
                observableForSoundCoprocessorMessage(deviceId,22)
                        .map(new CancelAlarmTrainingMap())
                        .subscribe(subscriber);
            }
        });
        return observable.compose(Transformers.responseObservableWithRetry(deviceId,deviceManager,getBleRetryCount()));
    }
    /**
     * settingId, messageId and sampleId are forwarded unchanged. The type 17 reply is also what
     * observableForGetAllAlarmInfo listens for.
     */
    public Observable<SetAlarmInformationMessage> observableForSetAlarmInfo(final int deviceId, final int settingId, final int messageId, final int sampleId) {
        Observable<SetAlarmInformationMessage> observable = Observable.create((Observable.OnSubscribe<SetAlarmInformationMessage>) subscriber -> {
            getSoundCoprocessorApi().setAlarmInfo(deviceId, settingId, messageId, sampleId);
            observableForSoundCoprocessorMessage(deviceId,17)
                    .map(new SetAlarmInformationMessageMap())
                    .subscribe(subscriber);
        });
        return observable.compose(Transformers.responseObservableWithRetry(deviceId,deviceManager,getBleRetryCount()));

    }

    /**
     * Same request pattern, with a type 18 reply mapped to GetAlarmInformationMessage.
     */
    public Observable<GetAlarmInformationMessage> observableForGetAlarmInfo(final int deviceId) {
        Observable<GetAlarmInformationMessage> observable = Observable.create(new Observable.OnSubscribe<GetAlarmInformationMessage>() {
            @Override
            public void call(final Subscriber<? super GetAlarmInformationMessage> subscriber) {
                getSoundCoprocessorApi().getAlarmInfo(deviceId);
                observableForSoundCoprocessorMessage(deviceId,18)
                        .map(new GetAlarmInformationMessageMap())
                        .subscribe(subscriber);
            }
        });
        return observable.compose(Transformers.responseObservableWithRetry(deviceId,deviceManager,getBleRetryCount()));

    }


    /**
     * The command is sent on each subscription, so a resubscription sends it again.
     */
    public Observable<TransmitCoprocessorMessage> observableForFirmwareUpgrade(final int deviceId) {

        // The type 40 listener is subscribed before the command goes out, so a quick reply
        // still reaches this chain.
        return Observable.create((Observable.OnSubscribe<TransmitCoprocessorMessage>) subscriber -> {
            // A type 40 reply becomes a TransmitCoprocessorMessage.
            observableForSoundCoprocessorMessage(deviceId, 40)
                    .map(new TransmitCoprocessorMessageMap())
                    .subscribe(subscriber);
            // The command is sent last, after the listener is in place. This method is not
            // composed with the retry transformer, so a resend-interval timeout reaches the
            // subscriber directly as an error.
            getSoundCoprocessorApi().firmwareUpgrade(deviceId);
        });
    }

    // replies of the given message type from the device, timed out after the BLE resend interval
    private Observable<CsrMeshMessage> observableForSoundCoprocessorMessage(final int deviceId, final int messageType) {
        // The timeout is in milliseconds, taken from getBleResendInterval. It restarts on every
        // message the receiver emits, from any device or of any type, because it sits ahead of the
        // filter. BridgeDisconnectCatcher likewise runs on every message before filtering.
        return csrMessageReceiver.timeout(getBleResendInterval().intValue(),TimeUnit.MILLISECONDS)
                .doOnNext(new BridgeDisconnectCatcher())
                .filter(SoundCoprocessorMessage.filter(deviceId, messageType));
    }

    /**
     * api call through {@link CsrApi}
     */
    public SoundCoprocessorApi getSoundCoprocessorApi() {
        // A new CsrApi and SoundCoprocessorApi are built on every call, each from meshService and
        // the values getBleRetryCount and getBleResendInterval return at that moment, so no api
        // object is shared between commands.
        CsrApi                csrApi                =new CsrApi( meshService,getBleRetryCount(),getBleResendInterval());
        return new SoundCoprocessorApi(csrApi);
    }
}
