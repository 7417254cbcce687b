/*
 * Base class for the main activity's screens. It ties Rx subscriptions to the fragment lifecycle
 * through three lists, released in onPause, onStop and onDestroyView, plus a session-error
 * subscription that lasts from onStart to onDestroy. While resumed, it turns mesh device status,
 * bridge connection progress, sound events and away-mode messages into calls to overridable hooks
 * such as updateViews, onAwayModeDetected and onDoorbellSoundEventReceived. It also registers
 * itself with the activity as back button listener and bridge manager, and holds a single CPU wake
 * lock on request.
 */
package com.dralenix.ui;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

import com.dralenix.api.messages.beon.BeonMeshMessage;
import com.dralenix.api.messages.beonevents.SoundEvent;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.apicontrollers.BeonCommunicationManager;
import com.dralenix.apicontrollers.CsrCommunicationManager;
import com.dralenix.apicontrollers.MeshCommunicationManager;
import com.dralenix.apicontrollers.SoundCoprocessorCommunicationManager;
import com.dralenix.exeptions.ExceptionWithTitle;
import com.dralenix.exeptions.ParseExceptionHandler;
import com.dralenix.helpers.HelpShiftHelper;
import com.dralenix.helpers.MessageBoxHelper;
import com.dralenix.helpers.meshservice.MeshServiceHelper;
import com.dralenix.listeners.BackButtonListener;
import com.dralenix.listeners.BulbsResponseObserver;
import com.dralenix.listeners.SoundEventListener;
import com.dralenix.listeners.SupportNotificationsCountListener;
import com.dralenix.managers.AlarmIgnoreManager;
import com.dralenix.managers.BridgeManager;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.UserManager;
import com.dralenix.models.DeviceStateChange;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.utils.Logg;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.internal.util.SubscriptionList;

public abstract class MainActivityFragment extends BaseFragment implements BackButtonListener, SoundEventListener, SupportNotificationsCountListener, BridgeManager {

	private static final String TAG = MainActivityFragment.class.getSimpleName();

	/**
	 * Set in onAttach, so lockcpu works only after the fragment is attached.
	 */
	private PowerManager powerManager;
	/**
	 * Null means no lock is held, which lets lockcpu and unlockcpu pair up with at most one
	 * acquisition outstanding.
	 */
	private PowerManager.WakeLock wakeLock;
	private Subscription parseExceptionSubscription;

	/**
	 * Created again on each onResume and unsubscribed in onPause, but the field is not cleared.
	 */
	protected Subscription soundEventSubscription;

	// subscriptions are released in onPause method for this list
	protected SubscriptionList baseSubscriptionList = new SubscriptionList();
	// subscriptions are released in onStop method for this list
	protected SubscriptionList startAndStopSubscriptions = new SubscriptionList();
	// subscriptions are released in onDestroyView method for this list
	protected SubscriptionList createAndDestroySubscriptions = new SubscriptionList();

	/**
	 * Fetched from the activity on every onResume, so it is null until the first resume.
	 */
	protected BulbsResponseObserver bulbsResponseObserver;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Publishes this screen's bridge requirement to the activity before onResume runs, because
		// updateConnectionProgressActivity and onMissingServiceEventReceived read it back from the
		// activity.
		getMainActivity().setIsBrideConnectionRequired(isBridgeConnectionRequired());

		subscribeOnParseException();
		subscribeOnMissingServicesEvents();
	}

	@Override
	public void onResume() {
		super.onResume();

		isActive = true;
		getMainActivity().setBackButtonListener(this);
		bulbsResponseObserver = getMainActivity().getBulbsResponseObserver();
		((MainActivity) getActivity()).setBridgeManager(this);

		updateSupportNotificationsCount(getMainActivity().getSupportNotificationsCount());

		// A session error that arrived while the fragment was not running only set this flag, and
		// this is where its alert is finally shown.
		if (getMainActivity().isParseSessionExpired()) {
			onBrokenSessionDetected(ParseExceptionHandler.getInstance().getInvalidSessionException());
		}

		// Each device status change goes to onDeviceStateChanged, which either opens the
		// synchronization screen or refreshes the views.
		baseSubscriptionList.add(MeshServiceHelper.getInstance().getStatusSubject()
				.compose(Transformers.io())
				.subscribe(deviceId -> onDeviceStateChanged(deviceId), throwable -> onError(throwable)));

		baseSubscriptionList.add(getMainActivity().getConnectionProgressSubject()
				.compose(Transformers.io())
				.subscribe(isConnected -> updateConnectionProgressActivity(isConnected), Throwable::printStackTrace));

		soundEventSubscription = getBeonCommunicationManager().observableForSoundEvent(0)
				.compose(Transformers.io())
				.subscribe(soundEvent -> onSoundEventReceived(soundEvent), throwable -> onError(throwable));

		// A subclass that returns false from isBridgeConnectionRequired skips the bridge request,
		// and the connection progress stays hidden.
		if (isBridgeConnectionRequired()) {
			getMainActivity().requestBrideConnection();
		}

		// Runs after the status subscription above, and its own subscription goes into the same
		// list, so both are released together in onPause.
		subscribeOnAwayMode();

		// Applies the current bridge state at once, so the progress indicator is right before any
		// event comes from the subject.
		updateConnectionProgressActivity(getMainActivity().isBridgeConnected());
	}

	@Override
	public void onPause() {
		super.onPause();

		isActive = false;
		hideProgress();

		if (baseSubscriptionList != null) {
			baseSubscriptionList.unsubscribe();
		}
		// An RxJava SubscriptionList cannot be reused once unsubscribed, because anything added
		// later is unsubscribed right away, so a fresh list is needed for the next resume.
		baseSubscriptionList = new SubscriptionList();

		if (soundEventSubscription != null) {
			soundEventSubscription.unsubscribe();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		isRunning = false;

		if (startAndStopSubscriptions != null) {
			startAndStopSubscriptions.unsubscribe();
		}
		// A new list for the same reason as in onPause, so subscribeOnMissingServicesEvents can
		// add to it on the next start.
		startAndStopSubscriptions = new SubscriptionList();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (createAndDestroySubscriptions != null) {
			createAndDestroySubscriptions.unsubscribe();
		}

		createAndDestroySubscriptions = new SubscriptionList();
	}

	@Override
	public void onDestroy() {
		// Released here and not in onStop, so session errors are still caught while the fragment
		// is stopped; they are then deferred through the activity flag.
		if (parseExceptionSubscription != null) {
			parseExceptionSubscription.unsubscribe();
			parseExceptionSubscription = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean isCheckOnlineBulbAvailable() {
		return true;
	}

	public void onError(Throwable throwable) {
		Logg.exception(new Exception(throwable));
	}

	/**
	 * Either shows the synchronization screen or refreshes the views and away mode, never both.
	 */
	protected void onDeviceStateChanged(DeviceStateChange deviceStateChange) {
		if (isAdditionalSynchronizationRequired(deviceStateChange)) {
			getMainActivity().showSynchronizationScreen();
		} else {
			updateViews();
			checkAwayMode();
		}
	}

	/**
	 * Empty hook that subclasses override; it is called for every device state change that needs
	 * no synchronization.
	 */
	protected void updateViews() {
	}

	/**
	 * Only GOING_ONLINE changes can require synchronization. For example, a bulb with initRequired
	 * false and syncRequired true gives true. An unknown bulb or a failed lookup gives false, and
	 * the failure is only logged.
	 */
	private boolean isAdditionalSynchronizationRequired(DeviceStateChange deviceStateChange) {
		if (deviceStateChange.getChangeType().equals(DeviceStateChange.ChangeType.GOING_ONLINE)) {
			try {
				BeonBulb beonBulb = getMeshNetwork().getBulb(deviceStateChange.getDeviceId());
				if (beonBulb != null) {
					return beonBulb.getInitRequired() || beonBulb.getSyncRequired();
				}
			} catch (Exception e) {
				Logg.e(e.getMessage());
			}
		}
		return false;

	}

	protected void goHome() {
		// Flag 0 pops every back stack entry above the one named after NavigationManagerFragment
		// and keeps that entry itself.
		getMainActivity().getSupportFragmentManager().popBackStack(NavigationManagerFragment.class.getName(), 0);
	}

	protected void lockcpu() {

		// The guard keeps repeated calls from acquiring a second lock, so a single unlockcpu call
		// releases it.
		if (wakeLock == null) {
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BeON Home");
			wakeLock.acquire();
		}

	}


	protected void unlockcpu() {

		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}

	}

	public MainActivity getMainActivity() {
		return (MainActivity) getActivity();
	}

	public void showOfflineHelshift() {
		HelpShiftHelper.getInstance().showHelpPage(getActivity(), "110");
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * Only ALARM and DOORBELL are handled; any other sound type is ignored.
	 */
	private void onSoundEventReceived(SoundEvent soundEvent) {
		switch (soundEvent.getType()) {
		case ALARM:
			onAlarmSoundEventReceived(soundEvent);
			break;
		case DOORBELL:
			onDoorbellSoundEventReceived(soundEvent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onAlarmSoundEventReceived(SoundEvent soundEvent) {
		// While alarm ignore is on, alarms are dropped and nothing is queued for later.
		if (!AlarmIgnoreManager.getInstance().isAlarmIgnoreTurnedOn()) {
			getMainActivity().showAlarmDetectedScreen(soundEvent.getDeviceId());
		}
	}

	@Override
	public void onDoorbellSoundEventReceived(SoundEvent soundEvent) {

	}

	/**
	 * The default is true. Subclasses override it to opt out of the bridge request and the
	 * connection progress display.
	 */
	public boolean isBridgeConnectionRequired() {
		return true;
	}

	@Override
	public boolean shouldDisconnect() {
		return true;
	}

	@Override
	public void onBridgeConnected() {
		Logg.v("");
	}

	@Override
	public void onBridgeDisconnected() {
		Logg.v("");
	}

	@Override
	public void onNoBridgeFound() {
		Logg.v("");
		// Shown only between onResume and onPause; otherwise the event is just logged.
		if (isActive) {
			getMainActivity().showNoBulbsFoundScreen();
		}
	}

	private void subscribeOnParseException() {
		// Drops the subscription from an earlier onStart so that repeated starts never stack
		// handlers. It survives onStop, is replaced on the next start and is released in onDestroy.
		if (parseExceptionSubscription != null) {
			parseExceptionSubscription.unsubscribe();
		}

		parseExceptionSubscription = ParseExceptionHandler.getInstance().getOnBrokenSessionSubject()
				.compose(Transformers.io())
				.subscribe(exceptionWithTitle -> onBrokenSessionDetected(exceptionWithTitle), throwable -> throwable.printStackTrace());
	}

	protected void onBrokenSessionDetected(ExceptionWithTitle exceptionWithTitle) {
		// Alert will be shown later
		if (isRunning == false) {
			getMainActivity().setParseSessionExpired(true);
			return;
		}

		// Confirming the alert forces a local database synchronization, then logs out, then opens
		// activation, in that order.
		showAlert(MessageBoxHelper.create(getContext(), exceptionWithTitle.getTitle(), exceptionWithTitle.getMessage(), () -> {
			DatabaseManager.getInstance().forceLocalSynchronize();
			UserManager.getInstance().logout(false);
			getMainActivity().startActivationActivity();
		}, false, false, null));
	}

	protected void updateConnectionProgressActivity(Boolean isConnected) {
		Logg.v("isBridgeConnected: " + isConnected);
		// For example, with isConnected false and the bridge required, progress is shown. If the
		// bridge is not required, progress is hidden even while disconnected.
		if (!isConnected && getMainActivity().isBrideConnectionRequired()) {
			showConnectionProgress();
		} else {
			hideConnectionProgress();
		}
	}

	private void subscribeOnMissingServicesEvents() {
		// subscribed here at once, not on an io thread: the subject keeps no event for a late subscriber
		startAndStopSubscriptions.add(getMainActivity().getMissingServicesSubject()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(missingServicesEvents -> onMissingServiceEventReceived(missingServicesEvents), throwable -> onError(throwable)));
	}

	protected void onMissingServiceEventReceived(MeshServiceActivity.MissingServicesEvents missingServicesEvents) {
		Logg.d("missingServicesEvents: " + missingServicesEvents.name());
		// Events are ignored when the current screen does not require the bridge. Enum values
		// other than the two cases do nothing.
		if (getMainActivity().isBrideConnectionRequired()) {
			switch (missingServicesEvents) {
			case MissingBluetooth:
				getMainActivity().startBluetoothOffActivity(this);
				break;
			case MissingLocationServices:
				getMainActivity().startLocationServiceOffActivity(this);
				break;
			}
		}
	}

	@Override
	public void updateSupportNotificationsCount(int count) {
		Logg.v("count: " + count);
	}

	private void subscribeOnAwayMode() {
		// Checks once at once, then again on every get-status or away-mode message from the merged
		// stream.
		checkAwayMode();
		Observable<BeonMeshMessage> observable = Observable.merge(getBeonCommunicationManager().observableForGetStatus(),
				getBeonCommunicationManager().observableForAwayModeMessage());
		baseSubscriptionList.add(observable
				.compose(Transformers.io())
				.subscribe(message -> checkAwayMode(), throwable -> throwable.printStackTrace()));
	}

	protected void checkAwayMode() {
		// Only the on state triggers the hook; turning away mode off triggers no call here.
		if (getMeshNetwork().isAwayModeTurnedOn()) {
			onAwayModeDetected();
		}
	}

	/**
	 * Empty apart from logging; subclasses override it to react to away mode.
	 */
	protected void onAwayModeDetected() {
		Logg.v("");
	}

	/**
	 * Each accessor goes through getActivity, which returns null once the fragment is detached, so
	 * these accessors are meant to be called only while it is attached.
	 */
	protected CsrCommunicationManager getCsrCommunicationManager() {
		return getMainActivity().getMeshCommunicationManager().getCsrCommunicationManager();
	}

	protected BeonCommunicationManager getBeonCommunicationManager() {
		return getMainActivity().getMeshCommunicationManager().getBeonCommunicationManager();
	}

	protected SoundCoprocessorCommunicationManager getSoundCoprocessorCommunicationManager() {
		return getMainActivity().getMeshCommunicationManager().getSoundCoprocessorCommunicationManager();
	}

	protected MeshCommunicationManager getMeshCommunicationManager() {
		return getMainActivity().getMeshCommunicationManager();
	}

	/**
	 * Used by isAdditionalSynchronizationRequired and checkAwayMode, so it is read on each device
	 * status or away-mode event.
	 */
	public MeshNetwork getMeshNetwork() {
		return getMainActivity().getMeshNetwork();
	}
}
