/*
 * Wraps request-and-reply exchanges with mesh devices as RxJava observables, and also offers
 * passive streams of device messages that arrive without a request. When a request method is
 * subscribed, it builds a fresh BeonApi through getBeonApi and sends one command. It then hands
 * its subscriber to observableForCsrMessage, which watches the shared csrMessageReceiver for one
 * numeric message type from that device and maps the match to a typed message. Every request
 * stream is composed with Transformers.responseObservableWithRetry, using the device id,
 * deviceManager and the inherited retry count. Listening methods read csrMessageReceiver directly,
 * send nothing and apply no timeout.
 */
package com.dralenix.apicontrollers;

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
import com.dralenix.api.messages.beon.WelcomeHomeMessage;
import com.dralenix.api.messages.beonevents.SoundEvent;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.rxutils.BridgeDisconnectCatcher;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.api.sender.BeonApi;
import com.dralenix.api.sender.CsrApi;
import com.dralenix.managers.DeviceManager;
import com.dralenix.models.beon.BeonTime;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

/**
 * meshService, csrMessageReceiver and deviceManager are inherited fields, and timing comes from
 * the inherited getters getBleResendInterval and getBleRetryCount, which are read again on each
 * request.
 */
public class BeonCommunicationManager extends CommunicationManager {

	/**
	 * Both settings go only to the superclass. Here the resend interval is used in milliseconds as
	 * the reply timeout and is passed to CsrApi, and the retry count feeds both CsrApi and the
	 * retry transformer.
	 */
	public BeonCommunicationManager(DeviceManager deviceManager, Integer bleResendInterval,
	                                Integer bleRetryCount) {
		super(deviceManager, bleResendInterval, bleRetryCount);
	}

	public Observable<InfoMessage> observableForGetInfo(int deviceId) {
		// The command is sent inside create, so it goes out again on every subscription, including
		// any resubscription. The reply watch is attached only after the send call returns, and
		// type 3 is the reply awaited.
		return Observable.create((Subscriber<? super InfoMessage> subscriber) -> {
			BeonApi beonApi = getBeonApi();
			beonApi.getInfo(deviceId);
			observableForCsrMessage(deviceId, 3)
					.map(new InfoMessageMap()).subscribe(subscriber);
		}).compose(Transformers.responseObservableWithRetry(deviceId, deviceManager, getBleRetryCount()));
	}

	public Observable<BeonFirmwareMessage> observableForGetFirmwareVersion(int deviceId) {
		return Observable.create((Subscriber<? super BeonFirmwareMessage> subscriber) -> {
			BeonApi beonApi = getBeonApi();
			beonApi.getFirmwareVersion(deviceId);
			// Type 1 is the reply type awaited for a firmware request.
			observableForCsrMessage(deviceId, 1)
					.map(new BeonFirmwareMessageMap()).subscribe(subscriber);
		}).compose(Transformers.responseObservableWithRetry(deviceId, deviceManager, getBleRetryCount()));
	}

	public Observable<StatsMessage> observableForGetBeonStats(int deviceId) {
		return Observable.create((Subscriber<? super StatsMessage> subscriber) -> {
			BeonApi beonApi = getBeonApi();
			beonApi.getBeonStats(deviceId);
			// Type 42 is also the type the no-argument overload listens to.
			observableForCsrMessage(deviceId, 42)
					.map(new StatsMessageMap()).subscribe(subscriber);
		}).compose(Transformers.responseObservableWithRetry(deviceId, deviceManager, getBleRetryCount()));
	}

	public Observable<StatsMessage> observableForGetBeonStats() {
		// Nothing is sent and there is no timeout or retry, so the stream stays open and emits
		// each type-42 message that passes the filter with device id 0.
		return Observable.create((Subscriber<? super StatsMessage> subscriber) -> {
			csrMessageReceiver
					.filter(BeonMeshMessage.filter(0, 42))
					.map(new StatsMessageMap()).subscribe(subscriber);
		});
	}

	public Observable<FactoryResetMessage> observableForResetMessage(Integer deviceId) {
		// This is a passive stream: it waits for type-50 messages from the given device but never
		// sends a reset itself.
		return Observable.create(subscriber ->
				csrMessageReceiver
						.filter(BeonMeshMessage.filter(deviceId, 50))
						.map(new FactoryResetMessageMap())
						.subscribe(subscriber));
	}

	public Observable<StatusMessage> observableForGetStatus(int deviceId) {
		return Observable.create((Subscriber<? super StatusMessage> subscriber) -> {
			BeonApi beonApi = getBeonApi();
			beonApi.getStatus(deviceId);
			// Type 6 is also the type observableForGetStatus() listens to, with device id 0.
			observableForCsrMessage(deviceId, 6)
					.map(new StatusMessageMap()).subscribe(subscriber);
		}).compose(Transformers.responseObservableWithRetry(deviceId, deviceManager, getBleRetryCount()));
	}

	/**
	 * Every status message from any device. An error reply is printed and the stream renews
	 * itself, so its listeners keep getting the statuses that follow.
	 */
	public Observable<StatusMessage> observableForGetStatus() {
		return Observable.create((Subscriber<? super StatusMessage> subscriber) -> {
			subscriber.add(Subscriptions.create(subscriber::unsubscribe));
			csrMessageReceiver
					.filter(BeonMeshMessage.filter(0, 6))
					.map(new StatusMessageMap()).subscribe(subscriber);
		}).doOnError(t -> t.printStackTrace()).retry();
	}

	public Observable<BootloaderLockMessage> observableForSetBootloaderLock(int deviceId, int block) {
		return Observable.create(
				(Subscriber<? super BootloaderLockMessage> subscriber) -> {
					BeonApi beonApi = getBeonApi();
					// The API returns the command as it was sent. mainDataFilter compares each
					// type-44 reply with it, and replies that do not match are dropped while the
					// stream keeps waiting.
					BootloaderLockMessage sendMessage = beonApi.setBootloaderLock(deviceId, block);
					observableForCsrMessage(deviceId, 44)
							.map(new BootloaderLockMessageMap())
							.filter(BootloaderLockMessage.mainDataFilter(sendMessage))
							.subscribe(subscriber);
				}).compose(Transformers.responseObservableWithRetry(deviceId, deviceManager, getBleRetryCount()));
	}

	public Observable<WelcomeHomeMessage> observableForSendWelcomeHome(int deviceId, int status) {
		return Observable.create((Subscriber<? super WelcomeHomeMessage> subscriber) -> {
			BeonApi beonApi = getBeonApi();
			// Type 52 replies pass only when they match the sent welcome-home command.
			WelcomeHomeMessage sendMessage = beonApi.sendWelcomeHome(deviceId, status);
			observableForCsrMessage(deviceId, 52)
					.map(new WelcomeHomeMessageMap())
					.filter(WelcomeHomeMessage.mainDataFilter(sendMessage)).subscribe(subscriber);
		}).compose(Transformers.responseObservableWithRetry(deviceId, deviceManager, getBleRetryCount()));
	}

	public Observable<AwayModeMessage> observableForAwayModeMessage() {
		return Observable.create((Subscriber<? super AwayModeMessage> subscriber) -> {
			// This passive stream uses the same type 22 that observableForSetAwayMode awaits, with
			// device id 0 passed to the filter.
			csrMessageReceiver
					.filter(BeonMeshMessage.filter(0, 22))
					.map(new AwayModeMessageMap()).subscribe(subscriber);
		});
	}

	public Observable<AwayModeMessage> observableForSetAwayMode(int deviceId, int status) {
		return Observable.create((Subscriber<? super AwayModeMessage> subscriber) -> {
			BeonApi beonApi = getBeonApi();
			AwayModeMessage sendMessage = beonApi.setAwayMode(deviceId, status);
			// Only a type-22 reply that matches the sent away-mode command counts as the answer.
			observableForCsrMessage(deviceId, 22)
					.map(new AwayModeMessageMap())
					.filter(AwayModeMessage.mainDataFilter(sendMessage)).subscribe(subscriber);
		}).compose(Transformers.responseObservableWithRetry(deviceId, deviceManager, getBleRetryCount()));
	}

	public Observable<SlowFadeMessage> observableForSetSlowFade(int deviceId, int status) {
		return Observable.create((Subscriber<? super SlowFadeMessage> subscriber) -> {
			BeonApi beonApi = getBeonApi();
			SlowFadeMessage sendMessage = beonApi.setSlowFade(deviceId, status);
			// Type 7 replies are matched against the sent slow-fade command.
			observableForCsrMessage(deviceId, 7)
					.map(new SlowFadeMessageMap())
					.filter(SlowFadeMessage.mainDataFilter(sendMessage)).subscribe(subscriber);
		}).compose(Transformers.responseObservableWithRetry(deviceId, deviceManager, getBleRetryCount()));
	}

	public Observable<TimeMessage> getAllTimeMessagesObservable(Integer deviceId) {
		return Observable.create(subscriber -> {
			// This passive stream for one device uses type 15, the same type observableForSetTime
			// awaits, with no timeout.
			csrMessageReceiver
					.filter(BeonMeshMessage.filter(deviceId, 15))
					.map(new TimeMessageMap()).subscribe(subscriber);
		});
	}

	public Observable<TimeMessage> observableForSetTime(int deviceId, BeonTime time) {
		return Observable.create((Subscriber<? super TimeMessage> subscriber) -> {
			BeonApi beonApi = getBeonApi();
			TimeMessage sendMessage = beonApi.setTime(deviceId, time);
			// A type-15 reply is kept only when mainDataFilter finds it matches the time message
			// that was sent.
			observableForCsrMessage(deviceId, 15)
					.map(new TimeMessageMap())
					.filter(TimeMessage.mainDataFilter(sendMessage)).subscribe(subscriber);
		}).compose(Transformers.responseObservableWithRetry(deviceId, deviceManager, getBleRetryCount()));
	}

	public Observable<DoorbellSequenceMessage> observableForDoorbellSequence() {
		// This passive stream listens to type 23 with device id 0, the type the doorbell get and
		// set calls also use.
		return Observable.create((Subscriber<? super DoorbellSequenceMessage> subscriber) ->
				csrMessageReceiver
						.filter(BeonMeshMessage.filter(0, 23))
						.map(new DoorbellSequenceMessageMap()).subscribe(subscriber));
	}

	public Observable<DoorbellSequenceMessage> observableForGetDoorbellSequence(int deviceId) {
		return Observable.create((Subscriber<? super DoorbellSequenceMessage> subscriber) -> {
			BeonApi beonApi = getBeonApi();
			beonApi.getDoorbellSequence(deviceId);
			// The get call uses no content filter, so the first type-23 message from the device
			// ends the wait.
			observableForCsrMessage(deviceId, 23)
					.map(new DoorbellSequenceMessageMap()).subscribe(subscriber);
		}).compose(Transformers.responseObservableWithRetry(deviceId, deviceManager, getBleRetryCount()));
	}

	public Observable<DoorbellSequenceMessage> observableForSetDoorbellSequence(int deviceId,
	                                                                     int step,
	                                                                     int value) {
		return Observable.create((Subscriber<? super DoorbellSequenceMessage> subscriber) -> {
			BeonApi beonApi = getBeonApi();
			// The API takes value before step, which is the reverse of this method's parameter
			// order.
			DoorbellSequenceMessage sendMessage = beonApi.setDoorbellSequence(deviceId, value, step);
			observableForCsrMessage(deviceId, 23)
					.map(new DoorbellSequenceMessageMap())
					.filter(DoorbellSequenceMessage.mainDataFilter(sendMessage)).subscribe(subscriber);
		}).compose(Transformers.responseObservableWithRetry(deviceId, deviceManager, getBleRetryCount()));
	}

	public Observable<ScheduleMessage> observableForGetSchedule(int deviceId, int scheduleType) {
		return Observable.create((Subscriber<? super ScheduleMessage> subscriber) -> {
			BeonApi beonApi = getBeonApi();
			beonApi.getReplaySchedule(deviceId, scheduleType);
			// Get and set both read type 20, so ScheduleMessageFilter, built from the requested
			// scheduleType, decides which replies reach the subscriber.
			observableForCsrMessage(deviceId, 20).map(new ScheduleMessageMap())
					.filter(new ScheduleMessageFilter(scheduleType)).subscribe(subscriber);

		}).compose(Transformers.responseObservableWithRetry(deviceId, deviceManager, getBleRetryCount()));
	}

	public Observable<ScheduleMessage> observableForSetSchedule(int deviceId, int replayId,
	                                                     byte[] schedule) {
		return Observable.create((Subscriber<? super ScheduleMessage> subscriber) -> {
			BeonApi beonApi = getBeonApi();
			beonApi.setReplaySchedule(deviceId, replayId, schedule);
			// The same filter class is built here from replayId, while the schedule bytes go to
			// the API unchanged.
			observableForCsrMessage(deviceId, 20).map(new ScheduleMessageMap())
					.filter(new ScheduleMessageFilter(replayId)).subscribe(subscriber);
		}).compose(Transformers.responseObservableWithRetry(deviceId, deviceManager, getBleRetryCount()));
	}

	public Observable<BlockIndexMessage> observableForSetBlockIndex(int deviceId, int blockId,
	                                                         int index, int state) {
		return Observable.create((Subscriber<? super BlockIndexMessage> subscriber) -> {
			BeonApi beonApi = getBeonApi();
			BlockIndexMessage sendMessage = beonApi.setBlockIndex(deviceId, blockId, index, state);
			observableForCsrMessage(deviceId, 31)
					.map(new BlockIndexMessageMap())
					.filter(BlockIndexMessage.mainDataFilter(sendMessage)).subscribe(subscriber);
		}).compose(Transformers.responseObservableWithRetry(deviceId, deviceManager, getBleRetryCount()));
	}

	public Observable<RecordsMessage> observableForSetRecords(int deviceId, byte[] models) {
		// Passing a null extraMessage lets every type-18 reply from the device through.
		return observableForSetRecords(deviceId, models, null);
	}

	public Observable<RecordsMessage> observableForSetRecords(int deviceId, byte[] models,
	                                                   RecordsMessage extraMessage) {
		return Observable.create((Subscriber<? super RecordsMessage> subscriber) -> {
			BeonApi beonApi = getBeonApi();
			beonApi.setRecords(deviceId, models);
			observableForCsrMessage(deviceId, 18).map(new RecordsMessageMap())
					.filter((RecordsMessage message) -> extraMessage == null || !message.equalsTo(extraMessage))
					.subscribe(subscriber);
		}).compose(Transformers.responseObservableWithRetry(deviceId, deviceManager, getBleRetryCount()));
	}

	public Observable<RecordsMessage> observableForGetRecords(int deviceId, int collection,
	                                                   int counter, RecordsMessage extraMessage) {
		return Observable.create((Subscriber<? super RecordsMessage> subscriber) -> {
			BeonApi beonApi = getBeonApi();
			// collection and counter go straight to getRecords, and the reply filter works as it
			// does in observableForSetRecords.
			beonApi.getRecords(deviceId, collection, counter);
			observableForCsrMessage(deviceId, 18).map(new RecordsMessageMap())
					.filter((RecordsMessage message) -> extraMessage == null || !message.equalsTo(extraMessage))
					.subscribe(subscriber);

		}).compose(Transformers.responseObservableWithRetry(deviceId, deviceManager, getBleRetryCount()));
	}

	/**
	 * Device discovery filtering is switched on before the reset is sent, but only when a mesh
	 * service exists. The reply is awaited on type 50, the same type that
	 * observableForResetMessage listens to.
	 */
	public Observable<FactoryResetMessage> observableForFactoryResetDevice(int deviceId) {
		return Observable.create((Subscriber<? super FactoryResetMessage> subscriber) -> {
			if (meshService != null) {
				meshService.setDeviceDiscoveryFilterEnabled(true);
			}
			BeonApi beonApi = getBeonApi();
			beonApi.factoryReset(deviceId);
			observableForCsrMessage(deviceId, 50)
					.map(new FactoryResetMessageMap()).subscribe(subscriber);
		}).compose(Transformers.responseObservableWithRetry(deviceId, deviceManager, getBleRetryCount()));
	}

	public Observable<CsrMeshMessage> observableForCsrMessage(int deviceId, int messageType) {
		// The timeout sits before the filter, so any message on csrMessageReceiver resets the
		// timer, not only a matching reply. If the receiver stays silent for getBleResendInterval
		// milliseconds, the stream fails with a TimeoutException, which reaches the transformer
		// each caller composes.
		return csrMessageReceiver
				.timeout(getBleResendInterval(), TimeUnit.MILLISECONDS)
				.doOnNext(new BridgeDisconnectCatcher())
				.filter(BeonMeshMessage.filter(deviceId, messageType));
	}

	/**
	 * Emits the sound events reported by the given device.
	 */
	public Observable<SoundEvent> observableForSoundEvent(int deviceId) {
		return Observable.create((Subscriber<? super SoundEvent> subscriber) -> {
			// Type-35 messages are first mapped to generic event messages. SoundEventFilter keeps
			// only those it accepts, and only those are mapped to SoundEvent.
			csrMessageReceiver
					.filter(BeonMeshMessage.filter(deviceId, 35))
					.map(new BeonEventMessageMap())
					.filter(new SoundEventFilter())
					.map(new SoundEventMap())
					.subscribe(subscriber);
		});
	}

	public BeonApi getBeonApi() {
		// A new CsrApi and BeonApi are built on every call from the current meshService and
		// settings. Because request methods call this inside create, each subscription sends
		// through its own instance.
		CsrApi csrApi = new CsrApi(meshService, getBleRetryCount(), getBleResendInterval());
		return new BeonApi(csrApi);
	}
}
