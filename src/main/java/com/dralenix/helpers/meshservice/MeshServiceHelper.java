/*
 * Keeps one app-wide connection to a bound mesh service and a Bluetooth LE bridge, driven by a
 * state machine held in meshServiceState. activate starts binding, and each callback moves the
 * state on: a connected service gets a new Bluetooth bearer, the bearer-ready message starts
 * connecting, and a bridge connection is followed by a short interrogation delay before the state
 * becomes CONNECTED and a connection message is published. A single Rx timer guards the waiting
 * states, and onTimerTimeout picks the recovery step from the state at the moment it fires. A
 * partial wake lock, taken when binding or starting a timer, is released once the bridge is
 * connected or the service is unbound. Service messages, bearer callbacks and Bluetooth and
 * location broadcasts all feed the same state machine, and results leave through two
 * PublishSubjects, while MeshCommunicationManager gets the mesh service only while CONNECTED.
 */
package com.dralenix.helpers.meshservice;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;

import com.dralenix.api.apiparsers.csrmesh.CsrMessageParser;
import com.dralenix.api.messages.ConnectionMessage;
import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.apicontrollers.MeshCommunicationManager;
import com.dralenix.exeptions.CsrMessageParserException;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.managers.DeviceManager;
import com.dralenix.models.DeviceStateChange;
import com.dralenix.services.BeonMeshService;
import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;
import com.dralenix.utils.SecurityPatchVersion;
import com.calterex.bearer.MeshBearerCallback;
import com.calterex.csrmesh2.MeshBearer;
import com.calterex.csrmesh2.MeshService;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class MeshServiceHelper implements MeshBearerCallback
{
	private static final String TAG = "MeshServiceHelper";

	private static final int NUMBER_OF_BRIDGES = 1;
	/**
	 * Limit in milliseconds used twice: for the bind callback while BINDING and for the
	 * bearer-ready message while WAITING_FOR_BLE.
	 */
	private static final long BLE_INIT_TIMEOUT = 3000;
	/**
	 * Delay spent in INTERROGATING after a bridge connects; when it ends, onBridgeUnlock moves the
	 * state to CONNECTED.
	 */
	private static final long BLE_UNLOCK_TIMEOUT = 200;
	/**
	 * How long CONNECTING may last before onBridgeConnectTimeout publishes code 5 and shuts down.
	 */
	private static final long BLE_CONNECT_TIMEOUT = 30000;
	/**
	 * Time allowed between shutdown() and the disconnect-complete message before onShutDownTimeout
	 * unbinds the service.
	 */
	private static final long BLE_SHUTDOWN_TIMEOUT = 10000;

	private static final long MAX_INACTIVE_INTERVAL = 60 * 1000; // maximum inactive interval between sessions (1 min)

	/**
	 * Same string as LocationManager.PROVIDERS_CHANGED_ACTION; used both for the receiver's filter
	 * and to check the action when a broadcast arrives.
	 */
	private static final String ACTION_LOCATION_SERVICE_STATE_CHANGED = "android.location.PROVIDERS_CHANGED";

	private Context context;

	/**
	 * Assigned only by createInstance, so getInstance returns null until that has run.
	 */
	private static MeshServiceHelper sharedInstance;

	/**
	 * Non-null from onServiceConnected until onServiceDisconnected; the callbacks check it before
	 * use.
	 */
	private MeshService meshService;
	private DeviceManager deviceManager;
	private MeshCommunicationManager meshCommunicationManager;

	private PublishSubject<ConnectionMessage> connectionSubject;
	private PublishSubject<DeviceStateChange> statusSubject;

	/**
	 * Current step of the connection state machine; every change goes through setMeshServiceState
	 * so MeshCommunicationManager stays in step with it.
	 */
	private MeshServiceState meshServiceState;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Keeps acquire and release paired when several steps ask for the lock; a second acquire or
	 * release is logged and skipped.
	 */
	private boolean wakeLockAcquired;
	/**
	 * The one pending timeout; startTimer cancels the previous subscription, so only the latest
	 * step's timeout can fire.
	 */
	private Subscription timer;
	// store receivers for manual unregistering
	private LocationServiceStateReceiver locationServiceStateReceiver;
	private BluetoothServiceStateReceiver bluetoothServiceStateReceiver;

	/**
	 * Non-null while a bind is under way or established; bindMeshService refuses a second bind,
	 * and onShutDown uses it to choose between unbinding and cleaning up directly.
	 */
	private MeshServiceConnection meshServiceConnection;
	/**
	 * Created per binding in onServiceConnected and cleared on unbind, which also drops queued
	 * messages and the posted bearer timeout.
	 */
	private MeshServiceMessageHandler meshServiceMessageHandler;
	/**
	 * Replaced on each enableBleBearer; after destroy its methods do nothing.
	 */
	private BluetoothBearer mBtBearer;
	private String bridgeAddress;
	/**
	 * Enabled reflects what was applied while the service was ready; desired keeps the last
	 * request so onBridgeConnected can apply it once the state allows.
	 */
	private boolean continuousLEScanEnabled;
	private boolean continuousLEScanDesired;

	private Date sessionStartTime; // date of last session start / reconnected
	private Date sessionEndTime; // date of last session end / disconnection

	/**
	 * Null means not yet computed; canUseDiscoveryMode fills it once and setUseDiscoveryMode
	 * overrides it.
	 */
	private Boolean useDiscoveryMode;
	/**
	 * Set by activate and cleared by disable; callbacks read it to decide whether to move forward
	 * or tear down.
	 */
	private boolean isActive;
	public static synchronized MeshServiceHelper getInstance()
	{
		return sharedInstance;
	}

	/**
	 * Creates the helper on the first call and returns that same instance afterwards; later calls
	 * ignore their context argument.
	 */
	public static MeshServiceHelper createInstance(Context context)
	{
		if (sharedInstance == null)
		{
			sharedInstance = new MeshServiceHelper(context);
		}

		return sharedInstance;
	}

	private MeshServiceHelper(Context context)
	{
		Logg.v(TAG, "");

		this.context = context;
		isActive = false;
		continuousLEScanEnabled = false;
		continuousLEScanDesired = false;
		// Every run starts in UNKNOWN, the state autoConnect answers by binding the service.
		meshServiceState = MeshServiceState.UNKNOWN;

		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BeON Home wakelock");
		wakeLockAcquired = false;

		// init subjects
		statusSubject = PublishSubject.create();
		connectionSubject = PublishSubject.create();

		// init managers
		deviceManager = new DeviceManager(statusSubject);
		// Status reports from a bulb marked offline are fed back to the same DeviceManager as an
		// online detection.
		deviceManager.setOnStatusFromOfflineBulbReceivedListener(deviceManager::onOnlineBulbDetected);
		// Starts without a mesh service; setMeshServiceState supplies one only on entering
		// CONNECTED.
		meshCommunicationManager = new MeshCommunicationManager(deviceManager);
	}

	// disconnect from the bridge
	public void disconnectFromBridge() {
		// Asks the bearer to drop the link only when a bridge address is recorded; if the bearer
		// then reports the loss through bluetoothDisconnected, onBridgeDisconnected starts
		// connecting again while active.
		Logg.d("disconnect: " + bridgeAddress);
		if (bridgeAddress != null) {
			mBtBearer.disconnect();
		}
	}

	/**
	 * The null checks on each receiver field keep a receiver from being registered twice; the
	 * location receiver exists only on Android 6 and later.
	 */
	private void registerBroadcastReceiver()
	{
		Logg.v(TAG, "");
		// register BluetoothService state receiver
		if (bluetoothServiceStateReceiver != null)
			Logg.e(TAG, "Cannot register BluetoothService state receiver - Already registered!");
		else
		{
			bluetoothServiceStateReceiver = new BluetoothServiceStateReceiver(this);
			context.registerReceiver(bluetoothServiceStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
			Logg.d(TAG, "BluetoothService state receiver is registered.");
		}

		// register LocationService state receiver for android >= 6
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if (locationServiceStateReceiver != null)
				Logg.e(TAG, "Cannot register LocationService state receiver - Already registered!");
			else
			{
				locationServiceStateReceiver = new LocationServiceStateReceiver(this);
				context.registerReceiver(locationServiceStateReceiver, new IntentFilter(this.ACTION_LOCATION_SERVICE_STATE_CHANGED));
				Logg.d(TAG, "LocationService is registered.");
			}
		}
	}

	/**
	 * Mirrors registerBroadcastReceiver, so a disable without a prior activate only logs errors.
	 */
	private void unregisterBroadcastReceiver()
	{
		Logg.v(TAG, "");
		if (bluetoothServiceStateReceiver == null)
			Logg.e(TAG, "Cannot unregister BluetoothService state receiver - Already unregistered!");
		else
		{
			context.unregisterReceiver(bluetoothServiceStateReceiver);
			bluetoothServiceStateReceiver = null;
			Logg.d(TAG, "BluetoothService state receiver is unregistered.");
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if (locationServiceStateReceiver == null)
				Logg.e(TAG, "Cannot unregister LocationService state receiver - Already unregistered!");
			else
			{
				context.unregisterReceiver(locationServiceStateReceiver);
				locationServiceStateReceiver = null;
				Logg.d(TAG, "LocationService state receiver is unregistered.");
			}
		}
	}

	// asynchronously bind MeshService
	private void bindMeshService()
	{
		Logg.v(TAG, "");
		if (meshServiceConnection != null)
		{
			Logg.e("Cannot bind MeshService - Already binding!");
		}
		else
		{
			// A non-null connection marks a bind in progress; onServiceDisconnected clears it.
			meshServiceConnection = new MeshServiceConnection(this);

			Intent i = new Intent(context, BeonMeshService.class);
			// Keeps the CPU running through the bind and the timeouts that follow, until
			// onBridgeUnlock or onServiceDisconnected releases it.
			wakeLock();
			// wait for onServiceConnected
			startTimer(BLE_INIT_TIMEOUT);
			// The state is set before bindService, so if that call returns false the BINDING
			// timeout still fires and unbinds through onServiceConnectTimeout.
			setMeshServiceState(MeshServiceState.BINDING);

			if (context.bindService(i, meshServiceConnection, Context.BIND_AUTO_CREATE))
			{
				Logg.d(TAG, "Binding MeshService...");
			}
			else
			{
				Logg.e(TAG, "Cannot bind MeshService - binding system error");
			}
		}
	}

	// unbind MeshService
	private void unbindMeshService()
	{
		Logg.v(TAG, "");
		if (meshServiceConnection == null)
		{
			Logg.e(TAG, "Cannot unbind service - Already unbound!");
		}
		else
		{
			Logg.d(TAG, "Unbinding MeshService...");
			setMeshServiceState(MeshServiceState.UNBINDING);

			// unbinding MeshService
			try
			{
				if (meshServiceMessageHandler != null)
				{
					// Removed first so no queued message or posted bearer timeout reaches the
					// helper after unbinding.
					meshServiceMessageHandler.removeCallbacksAndMessages(null);
					meshServiceMessageHandler = null;
				}

				// An exception here is only logged; onServiceDisconnected below still runs and
				// clears the connection field and the rest of the state.
				context.unbindService(meshServiceConnection);
				meshServiceConnection = null;
			}
			catch (Exception e)
			{
				Logg.exception(e);
			}

			// call the disconnect callback manually
			onServiceDisconnected();
		}
	}

	// init BLE bearers
	private void enableBleBearer()
	{
		Logg.v(TAG, "");
		if (meshService == null)
		{
			Logg.e(TAG, "Cannot enable ble bearer - MeshService is null");
		}
		else
		{
			Logg.d(TAG, "Enabling BLE bearer...");

			// The bearer-ready message (handler case 6) must arrive before this ends, or
			// onEnableBleBearerTimeout unbinds the service.
			startTimer(BLE_INIT_TIMEOUT);
			setMeshServiceState(MeshServiceState.WAITING_FOR_BLE);

			// enable Bluetooth bearer
			mBtBearer = new BluetoothBearer(this, context);
			// The bearer's thread is already running from its constructor when it is handed to the
			// service.
			meshService.setBluetoothBearerEnabled(mBtBearer);
		}
	}

	private void connect()
	{
		Logg.v(TAG, "");
		if (meshService == null)
		{
			Logg.e(TAG, "Cannot connect - MeshService is null");
		}
		else
		{
			Logg.d(TAG, "Connecting to a bridge...");
			setMeshServiceState(MeshServiceState.CONNECTING);

			// wait for a bridge connection until timeout
			// don't start the timer if bluetooth or locationService isn't active
			if (getBluetoothServiceState() && getLocationServiceState())
			{
				startTimer(BLE_CONNECT_TIMEOUT);
			}

			Logg.d(TAG, "Start AutoConnecting to a bridge...");
			// With the radios off no timer was set, so the state stays CONNECTING until
			// autoConnect or a bridge callback moves it.
			mBtBearer.connect();
		}
	}

	private void interrogate()
	{
		Logg.v(TAG, "");
		Logg.d(TAG, "Interrogating...");
		// When the BLE_UNLOCK_TIMEOUT timer fires, onTimerTimeout sees INTERROGATING and calls
		// onBridgeUnlock.
		setMeshServiceState(MeshServiceState.INTERROGATING);
		// the bridge is treated as unlocked when this timer fires
		startTimer(BLE_UNLOCK_TIMEOUT);
	}

	public void activate()
	{
		Logg.v(TAG, "");
		isActive = true;
		registerBroadcastReceiver();
		// The service is usually not ready yet, so this only records the request;
		// onBridgeConnected applies it later.
		setContinuousLeScanEnabled(true);
		autoConnect();
	}

	public void disable()
	{
		Logg.v(TAG, "");
		isActive = false;
		unregisterBroadcastReceiver();
		setContinuousLeScanEnabled(false);
		// Together with isActive already being false, callbacks still in flight tear down instead
		// of moving forward.
		stopAutoconnecting();
	}
	/**
	 * Starts or resumes connecting based on the current state: UNKNOWN binds, CONNECTING repeats
	 * the connect request, BINDING through CONNECTED otherwise wait, and WAITING_FOR_BLE,
	 * SHUTTING_DOWN, SHUT_DOWN and UNBINDING fall through every branch and do nothing.
	 */
	private void autoConnect()
	{
		Logg.v(TAG, "");
		boolean isPermissionsGranted = isPermissionsGranted();
		boolean locationServiceState = getLocationServiceState();
		boolean bluetoothServiceState = getBluetoothServiceState();

		// check if we have permissions and LocationService and BluetoothService is switched on
		if (isPermissionsGranted && locationServiceState && bluetoothServiceState)
		{
			// act depending on current meshServiceState
			if (getMeshServiceState() == MeshServiceState.UNKNOWN)
			{
				Logg.v(TAG, "MeshServiceState is UNKNOWN - binding meshService");
				bindMeshService();
			}
			else if (getMeshServiceState() == MeshServiceState.BINDING || getMeshServiceState() == MeshServiceState.BOUND)
			{
				Logg.v(TAG, "We are already binding or bound to meshService - waiting READY callback");
			}
			else if (getMeshServiceState() == MeshServiceState.READY || getMeshServiceState() == MeshServiceState.INTERROGATING || getMeshServiceState() == MeshServiceState.CONNECTED)
			{
				// no need to do anything; we already done connecting to meshService
				Logg.v(TAG, "We are already connecting to meshService - waiting CONNECTED callback");
			}
			else if (getMeshServiceState() == MeshServiceState.CONNECTING)
			{
				// we are already connecting; let's restart timeout timer
				if (meshService == null)
				{
					Logg.e(TAG, "Cannot start autoconnecting - meshService is null");
				}
				else
				{
					Logg.v(TAG, "We are connecting to meshService - restarting timeout timer");

					// Autoconnect to a mesh member
					Logg.d(TAG, "Start AutoConnecting to a bridge...");
					// Repeats the connect request and restarts the connect timer, for example when
					// activate is called again while still CONNECTING.
					mBtBearer.connect();

					startTimer(BLE_CONNECT_TIMEOUT);
				}
			}
		}
		else
		{
			// With Bluetooth on, the location message is sent even when the actual cause is a
			// missing permission.
			Logg.e(TAG, "Won't connect - isPermissionsGranted: "+ isPermissionsGranted + " locationServiceState: " + locationServiceState + " bluetoothServiceState: " + bluetoothServiceState);
			// tell about situation
			Bundle bundle = new Bundle();
			if (!getBluetoothServiceState())
			{
				bundle.putBoolean("EXTRA_BLUETOOTH_STATE", bluetoothServiceState);
				// Code 2052 with EXTRA_BLUETOOTH_STATE, the same message
				// onBluetoothServiceStateChanged publishes.
				getConnectionSubject().onNext(new ConnectionMessage(2052, bundle));
			}
			else
			{
				bundle.putBoolean("EXTRA_LOCATION_SERVICE_STATE", locationServiceState);
				// Code 2051 with EXTRA_LOCATION_SERVICE_STATE, the same message
				// onLocationServiceStateChanged publishes.
				getConnectionSubject().onNext(new ConnectionMessage(2051, bundle));
			}
		}
	}

	private void stopAutoconnecting()
	{
		Logg.v("");
		// UNKNOWN, SHUTTING_DOWN, SHUT_DOWN and UNBINDING need no action here.
		Logg.d(TAG, "Stopping autoconnecting...");
		// BINDING and WAITING_FOR_BLE are wound down by onServiceConnected and onBleBearerReady,
		// which check isActive.
		if (getMeshServiceState() == MeshServiceState.READY || getMeshServiceState() == MeshServiceState.CONNECTING
				|| getMeshServiceState() == MeshServiceState.INTERROGATING || getMeshServiceState() == MeshServiceState.CONNECTED)
		{
			// stop autoconnecting
			shutdown();
		}
		else if (getMeshServiceState() == MeshServiceState.BOUND)
		{
			// we have no connection - unbind meshService
			unbindMeshService();
		}
	}

	// force to update state
	private void shutdown()
	{
		Logg.v(TAG, "");
		// Acts only from BOUND through CONNECTED; in any other state the call does nothing, so a
		// repeat while SHUTTING_DOWN does not restart the timer.
		if (getMeshServiceState() == MeshServiceState.BOUND || getMeshServiceState() == MeshServiceState.READY || getMeshServiceState() == MeshServiceState.CONNECTING || getMeshServiceState() == MeshServiceState.INTERROGATING || getMeshServiceState() == MeshServiceState.CONNECTED)
		{
			Logg.d(TAG, "Shutting down...");
			setMeshServiceState(MeshServiceState.SHUTTING_DOWN);
			// If the disconnect-complete message does not arrive in time, onShutDownTimeout
			// unbinds the service.
			startTimer(BLE_SHUTDOWN_TIMEOUT);
			if (meshService == null)
			{
				Logg.e(TAG, "MeshService is null");
			}
			else
			{
				try
				{
					// the link is closed and its thread ended first, so the disconnection is
					// recorded before MESSAGE_LE_DISCONNECT_COMPLETE
					if (mBtBearer != null)
						mBtBearer.destroy();
					// Completion is expected as handler case 3, which calls onShutDown.
					meshService.shutDown();
				}
				catch (Exception e)
				{
					Logg.exception(TAG, e);
				}
			}
		}
	}

	/**
	 * Synchronized, as is wakeUnlock, so the flag and the lock change together.
	 */
	private synchronized void wakeLock()
	{
		if (wakeLockAcquired)
		{
			Logg.e(TAG, "Can't wakeLock - already locked");
			return;
		}
		Logg.d(TAG, "Acquiring wakeLock");
		wakeLock.acquire();
		wakeLockAcquired = true;
	}
	private synchronized void wakeUnlock()
	{
		if (!wakeLockAcquired)
		{
			Logg.e(TAG, "Can't wakeUnLock - already unlocked");
			return;
		}
		Logg.d(TAG, "Releasing wakeLock");
		wakeLock.release();
		wakeLockAcquired = false;
	}

	/**
	 * Each call replaces the pending timeout and makes sure the wake lock is held; the lock is not
	 * released when the timer fires or is stopped.
	 */
	private void startTimer(long timeout)
	{
		Logg.v(TAG, "timeout: " + timeout);
		// stop previous timer
		if (timer != null)
			timer.unsubscribe();
		// set timeout timer and lock device to let timer work
		wakeLock();
		// Fires once after timeout ms; onTimerTimeout reads the state when it fires, not the state
		// when the timer was set.
		timer = Observable.timer(timeout, TimeUnit.MILLISECONDS)
				.compose(Transformers.io())
				.subscribe(new Action1()
				{
					@Override
					public void call(Object o)
					{
						onTimerTimeout();
					}
				});
	}
	/**
	 * Cancels the pending timeout but leaves the wake lock held; only wakeUnlock releases it.
	 */
	private void stopTimer()
	{
		Logg.v(TAG, "");
		if (timer != null)
			timer.unsubscribe();
	}
	/**
	 * Maps the state at firing time to its recovery step, for example a timeout while CONNECTING
	 * publishes code 5 and shuts down, while one in INTERROGATING counts as a successful unlock.
	 */
	private void onTimerTimeout()
	{
		Logg.v(TAG, "meshServiceState: " + getMeshServiceState());
		stopTimer();
		if (getMeshServiceState() == MeshServiceState.UNKNOWN)
		{
			// we should connect to MeshService - bind it
			bindMeshService();
		}
		else if (getMeshServiceState() == MeshServiceState.BINDING)
		{
			// we are binding service but didn't receive service callback in BLE_INIT_TIMEOUT
			onServiceConnectTimeout();
		}
		else if (getMeshServiceState() == MeshServiceState.WAITING_FOR_BLE)
		{
			// didn't receive BLE_BEARER_READY callback in BLE_INIT_TIMEOUT
			onEnableBleBearerTimeout();
		}
		else if (getMeshServiceState() == MeshServiceState.SHUTTING_DOWN)
		{
			// didn't receive shutdown callback in BLE_SHUTDOWN_TIMEOUT
			onShutDownTimeout();
		}
		else if (getMeshServiceState() == MeshServiceState.INTERROGATING)
		{
			// bridge should be unlocked now
			onBridgeUnlock();
		}
		else if (getMeshServiceState() == MeshServiceState.CONNECTING)
		{
			// didn't receive BRIDGE_CONNECTED callback in BLE_CONNECT_TIMEOUT
			onBridgeConnectTimeout();
		}
		else
		{
			Logg.e(TAG, "Received timeout event while meshServiceState is " + getMeshServiceState());
		}
	}

	/**
	 * Used for every handler message not routed as a connection event; a parse failure is logged
	 * and csrMsg, still null, is passed to DeviceManager.
	 */
	private void onMeshServiceMessageReceived(MeshServiceMessage msg)
	{
		CsrMeshMessage csrMsg = null;
		try
		{
			csrMsg = CsrMessageParser.getCsrMessage(msg);
		}
		catch (CsrMessageParserException e)
		{
			Logg.e(TAG, e.getMessage());
		}
		deviceManager.putMessage(csrMsg);
	}

	// called by BluetoothServiceStateReceiver
	private void onBluetoothServiceStateChanged(int state)
	{
		Logg.v(TAG, "state: " + state);
		if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF)
		{
			// tell about changed bluetooth state
			Bundle data = new Bundle();
			data.putBoolean("EXTRA_BLUETOOTH_STATE", (state == BluetoothAdapter.STATE_ON));
			getConnectionSubject().onNext(new ConnectionMessage(2052, data));
		}
	}

	private void onLocationServiceStateChanged()
	{
		// Reads the provider state again instead of using the broadcast, and publishes even when
		// nothing changed.
		boolean locationServiceState = getLocationServiceState();
		Logg.v(TAG, "state: " + locationServiceState);
		// tell about changed locationService state
		Bundle data = new Bundle();
		data.putBoolean("EXTRA_LOCATION_SERVICE_STATE", locationServiceState);
		getConnectionSubject().onNext(new ConnectionMessage(2051, data));
	}

	private void onServiceConnected(MeshService meshService)
	{
		Logg.v(TAG, "");
		stopTimer();

		// create Handler to handle messages from meshService
		meshServiceMessageHandler = new MeshServiceMessageHandler(this);
		// The handler is set before the service is stored, so service messages that follow already
		// reach this helper.
		meshService.setHandler(meshServiceMessageHandler);

		setMeshService(meshService);
		setMeshServiceState(MeshServiceState.BOUND);

		Logg.d(TAG, "MeshService connected");

		// If disable ran while binding, the newly bound service is unbound straight away.
		if (isActive)
		{
			// init bluetooth bearer
			enableBleBearer();
		}
		else
		{
			unbindMeshService();
		}
	}
	private void onServiceConnectTimeout()
	{
		Logg.v(TAG, "");
		Logg.d(TAG, "Service Connecting timeout");
		// disconnect from service
		unbindMeshService();
	}

	/**
	 * Common cleanup reached from unbindMeshService and onShutDown; it resets to UNKNOWN and keeps
	 * continuousLEScanDesired so the next connection can reapply it.
	 */
	private void onServiceDisconnected()
	{
		Logg.v(TAG, "");
		stopTimer();
		meshServiceConnection = null;
		if (meshServiceMessageHandler != null)
		{
			meshServiceMessageHandler.removeCallbacksAndMessages(null);
			meshServiceMessageHandler = null;
		}
		stopTimer();
		// end the bearer's handler thread; a rebind creates a new bearer
		if (mBtBearer != null)
			mBtBearer.destroy();
		setMeshService(null);
		setMeshServiceState(MeshServiceState.UNKNOWN);
		continuousLEScanEnabled = false;
		bridgeAddress = null;

		Logg.d(TAG, "MeshService has been disconnected");

		// cleanup garbage
		System.gc();

		// The lock taken when binding or by the timers is released here, whichever step ended the
		// session.
		wakeUnlock();

		// reconnect if still active, otherwise tell about disconnection
		if (isActive)
		{
			// While active this starts a new bind, so a shutdown, a timeout or a service crash all
			// end in a full reconnect.
			autoConnect();
		}
		else
		{
			// Code 3 is published only when the helper was disabled.
			getConnectionSubject().onNext(new ConnectionMessage(3, null));
		}
	}

	private void onBleBearerReady()
	{
		Logg.v(TAG, "");
		if (getMeshServiceState() != MeshServiceState.WAITING_FOR_BLE)
		{
			Logg.e(TAG, "Received bridgeConnected event while state is " + getMeshServiceState());
		}
		else if (meshService == null)
		{
			Logg.e(TAG, "MeshService is null");
		}
		else
		{
			stopTimer();
			setMeshServiceState(MeshServiceState.READY);

			Logg.d(TAG, "MeshService is ready to connect");

			if (isActive)
			{
				// With an address already stored, the connect step is skipped and that bridge is
				// passed again through onBridgeConnected.
				if (bridgeAddress != null)
				{
					setMeshServiceState(MeshServiceState.CONNECTING);
					onBridgeConnected(bridgeAddress);
				}
				else
				{
					// Start autoconnecting to a mesh member
					connect();
				}
			}
			else
			{
				// A disable that arrived while waiting for the bearer is finished here with a
				// shutdown.
				shutdown();
			}
		}
	}
	private void onEnableBleBearerTimeout()
	{
		Logg.v(TAG, "");
		Logg.d(TAG, "Enable Ble Bearer timeout");

		// MeshService didn't respond on BLE_BEARER_READY - let's unbind service
		unbindMeshService();
	}

	private void onBridgeConnected(String address)
	{
		// Accepts the same four states as isMeshServiceReady; in any other state the event is
		// logged and dropped.
		Logg.v(TAG, "");
		// Check current meshServiceState
		if (getMeshServiceState() != MeshServiceState.READY && getMeshServiceState() != MeshServiceState.CONNECTING && getMeshServiceState() != MeshServiceState.INTERROGATING && getMeshServiceState() != MeshServiceState.CONNECTED)
		{
			Logg.e(TAG, "Received bridgeConnected event while state is " + getMeshServiceState());
		}
		else
		{
			GoogleAnalyticsHelper.getInstance().sendEvent("Ble connected Event");

			stopTimer();
			// Dropping back to CONNECTING also takes the service away from
			// MeshCommunicationManager until interrogation ends, so a repeat connect event while
			// CONNECTED reruns the interrogation.
			setMeshServiceState(MeshServiceState.CONNECTING);

			// The state now counts as ready, so the last requested scan mode can be applied.
			setContinuousLeScanEnabled(continuousLEScanDesired);

			setBridgeAddress(address);

			Logg.d(TAG, "Connected to " + address);

			interrogate();
		}
	}
	private void onBridgeConnectTimeout()
	{
		Logg.v(TAG, "");
		Logg.d(TAG, "Bridge Connecting timeout");

		// tell we can't connect to bridge
		getConnectionSubject().onNext(new ConnectionMessage(5, null));

		shutdown();
	}

	private void onBridgeUnlock()
	{
		Logg.v(TAG, "");
		// A stale timer or a state change during the delay makes the unlock a logged no-op.
		if (getMeshServiceState() != MeshServiceState.INTERROGATING)
		{
			Logg.e(TAG, "Received bridgeUnlock event while state is " + getMeshServiceState());
		}
		else
		{
			stopTimer();

			setMeshServiceState(MeshServiceState.CONNECTED);
			// True only for the first connection or after a gap longer than MAX_INACTIVE_INTERVAL
			// since the recorded end time; see setSessionStartTime.
			boolean isNewSession = setSessionStartTime(new Date());
			Logg.d(TAG, "state: " + getMeshServiceState() + " isNewSession: " + isNewSession);

			// Tell everyone we are connected
			Bundle data = new Bundle();
			data.putBoolean("EXTRA_NEW_SESSION_FLAG", isNewSession);
			if (bridgeAddress != null) data.putString("DEVICEADDRESS", bridgeAddress);
			ConnectionMessage connectionMessage = new ConnectionMessage(2049, data);
			getConnectionSubject().onNext(connectionMessage);

			// The connection is up, so the wake lock taken for binding and the timers is released.
			wakeUnlock();
		}
	}

	private void onBridgeDisconnected()
	{
		Logg.v(TAG, "");
		// Only CONNECTED, INTERROGATING and SHUTTING_DOWN are handled; a loss while CONNECTING is
		// ignored here and left to the connect timer.
		if (getMeshServiceState() != MeshServiceState.CONNECTED && getMeshServiceState() != MeshServiceState.INTERROGATING && getMeshServiceState() != MeshServiceState.SHUTTING_DOWN)
		{
			// ignore bridge disconnects on other states
			Logg.e(TAG, "Received bridgeDisconnected event while state is " + getMeshServiceState());
		}
		else
		{
			bridgeAddress = null;
			if (meshService == null)
			{
				Logg.e(TAG, "MeshService is null");
			}
			else
			{
				Logg.v(TAG, "Lost connection to bridge...");
				GoogleAnalyticsHelper.getInstance().sendEvent("Ble connection lost Event");

				setSessionEndTime(new Date());
				setBridgeAddress(null);
				// start autoconnecting if we were connected and didn't requested shutdown
				if (getMeshServiceState() != MeshServiceState.SHUTTING_DOWN)
				{
					Logg.d(TAG, "state: " + getMeshServiceState());

					stopTimer();
					setMeshServiceState(MeshServiceState.CONNECTING);

					// If we were connected to the bridge - tell about
					getConnectionSubject().onNext(new ConnectionMessage(2, null));

					// Start autoconnecting to a mesh member if still active
					if (isActive)
					{
						// don't start the timer if bluetooth or locationService isn't active
						if (getBluetoothServiceState() && getLocationServiceState())
						{
							// reconnect and start Connect Timeout timer
							mBtBearer.connect();
							startTimer(BLE_CONNECT_TIMEOUT);
						}
					}
					else
					{
						// CONNECTING was just set, so shutdown accepts it.
						shutdown();
					}
				}
			}
		}
	}

	private void onShutDown()
	{
		// The rest still runs when the state is not SHUTTING_DOWN; the mismatch is only logged.
		if (getMeshServiceState() != MeshServiceState.SHUTTING_DOWN)
		{
			Logg.e(TAG, "Received MeshService is shutdown event while state is " + getMeshServiceState());
		}
		Logg.d(TAG, "state: " + getMeshServiceState());

		setMeshServiceState(MeshServiceState.SHUT_DOWN);
		// With no connection left, unbindMeshService would refuse, so cleanup runs directly.
		if (meshServiceConnection != null)
			unbindMeshService();
		else
			onServiceDisconnected();
	}
	private void onShutDownTimeout()
	{
		Logg.v(TAG, "");
		Logg.d(TAG, "Bridge Connecting timeout");

		// we should already disconnect, but something went wrong - unbind service
		unbindMeshService();
	}

	/* getters & setters */
	public PublishSubject<ConnectionMessage> getConnectionSubject()
	{
		return connectionSubject;
	}
	public PublishSubject<DeviceStateChange> getStatusSubject()
	{
		return statusSubject;
	}

	public MeshCommunicationManager getMeshCommunicationManager()
	{
		return meshCommunicationManager;
	}

	public DeviceManager getDeviceManager()
	{
		return deviceManager;
	}

	public MeshService getMeshService()
	{
		return meshService;
	}
	private void setMeshService(MeshService meshService)
	{
		this.meshService = meshService;
		Logg.d(TAG, "meshService: " + meshService);
	}

	public boolean isBridgeConnected()
	{
		// True only after the post-connect interrogation delay has ended, not as soon as the link
		// is up.
		return getMeshServiceState() == MeshServiceState.CONNECTED;
	}
	// MeshService is connected and ready to bridge connection or deal with the mesh
	private boolean isMeshServiceReady()
	{
		// The same states onBridgeConnected accepts; setContinuousLeScanEnabled uses it to decide
		// whether a request can be applied now.
		return getMeshServiceState() == MeshServiceState.READY || getMeshServiceState() == MeshServiceState.CONNECTING || getMeshServiceState() == MeshServiceState.INTERROGATING || getMeshServiceState() == MeshServiceState.CONNECTED;
	}
	/**
	 * Usual path is UNKNOWN, BINDING, BOUND, WAITING_FOR_BLE, READY, CONNECTING, INTERROGATING,
	 * CONNECTED; shutdown goes through SHUTTING_DOWN and SHUT_DOWN, and UNBINDING lasts only until
	 * onServiceDisconnected sets UNKNOWN.
	 */
	private enum MeshServiceState
	{
		UNKNOWN,
		BINDING,
		BOUND,
		WAITING_FOR_BLE,
		READY,
		CONNECTING,
		INTERROGATING,
		CONNECTED,
		SHUTTING_DOWN,
		SHUT_DOWN,
		UNBINDING
	}
	private MeshServiceState getMeshServiceState()
	{
		return meshServiceState;
	}
	private void setMeshServiceState(MeshServiceState meshServiceState)
	{
		// Every transition resets the manager's service, and on entering CONNECTED it gets
		// whatever getMeshService returns at that moment, so the service must be set before that
		// state.
		this.meshServiceState = meshServiceState;
		Logg.d(TAG, "meshServiceState: " + meshServiceState);
		// init MeshCommunicationManager with preferred meshService or null on disconnect
		if (this.meshServiceState == MeshServiceState.CONNECTED)
			meshCommunicationManager.setMeshService(getMeshService());
		else
			meshCommunicationManager.setMeshService(null);
	}

	/* Continual LE scanning */

	// returns true when continuous scanning mode is already active
	public boolean isContinuousLeScanEnabled()
	{
		return continuousLEScanEnabled;
	}

	// requests continuous scanning mode; not enabled when discovery mode isn't supported
	public void setContinuousLeScanEnabled(boolean enable)
	{
		// The request is kept even when it cannot be applied now, and onBridgeConnected retries
		// it; disabling is always applied while ready because the discovery check only blocks
		// enabling.
		continuousLEScanDesired = enable;

		if (isMeshServiceReady() && meshService != null)
		{
			if (continuousLEScanDesired && !canUseDiscoveryMode())
			{
				Logg.e(TAG, "Can't set discovery mode - preventing UUID overflow issue");
			}
			else
			{
				try
				{
					continuousLEScanEnabled = enable;
					Logg.d(TAG, "enabled: " + continuousLEScanEnabled);
				}
				catch (Exception e)
				{
					Logg.exception(e);
				}
			}
		}
		else
		{
			Logg.e(TAG, "Can't set continuousLeScan state - MeshService is not ready");
		}
	}

	/* LocationService */
	public boolean isPermissionsGranted()
	{
		boolean isLocationPermissionsGranted = false;
		// Only coarse location is checked, and it is read fresh on every call.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
				== PackageManager.PERMISSION_GRANTED)
		{
			isLocationPermissionsGranted = true;
		}
		Logg.d(TAG, "LocationService permissions " + (isLocationPermissionsGranted? "granted" : "rejected"));
		return isLocationPermissionsGranted;
	}
	public boolean getBluetoothServiceState()
	{
		boolean isBluetoothServiceOn = false;
		// A device without a Bluetooth adapter reports false, and so does an adapter that is still
		// turning on.
		BluetoothAdapter bA = BluetoothAdapter.getDefaultAdapter();
		if (bA == null)
		{
			Logg.e(TAG, "Can't get BluetoothService - disabled");
		}
		else
		{
			isBluetoothServiceOn = (bA.getState() == BluetoothAdapter.STATE_ON);
			Logg.d(TAG, "state: " + isBluetoothServiceOn);
		}
		return isBluetoothServiceOn;
	}

	// location service is always reported as enabled below android 6
	public boolean getLocationServiceState()
	{
		boolean isLocationServiceOn = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			Logg.d(TAG, "Fake LocationService enabled state for previous androids");
			isLocationServiceOn = true;
		}
		else
		{
			LocationManager lM = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			boolean isGpsProviderEnabled = false;
			boolean isNetworkProviderEnabled = false;
			try
			{
				// Each provider is queried in its own try, so a failure on one still lets the
				// other count as enabled.
				isGpsProviderEnabled = lM.isProviderEnabled(LocationManager.GPS_PROVIDER);
			}
			catch (Exception ex)
			{
				Logg.exception(ex);
			}
			try
			{
				isNetworkProviderEnabled = lM.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			}
			catch (Exception ex)
			{
				Logg.exception(ex);
			}
			Logg.d(TAG, "LocationService state - gps: " + isGpsProviderEnabled + " network: " + isNetworkProviderEnabled);
			if (isGpsProviderEnabled || isNetworkProviderEnabled)
			{
				isLocationServiceOn = true;
			}
		}
		return isLocationServiceOn;
	}

	/* Session support */

	// return true if sessionStartTime was reset (if it was null or the inactive period is greater than MAX_INACTIVE_INTERVAL)
	private boolean setSessionStartTime(Date sessionStartTime)
	{
		boolean isNewSession = false;
		if (sessionStartTime == null)
		{
			Logg.e("Cannot set sessionStartTime - timestamp is null");
		}
		else
		{
			// let's create a new session if sessionStartTime is null
			// or if we had a large inactive period between last session and this one
			if (this.sessionStartTime == null || (sessionEndTime != null && sessionStartTime.getTime() - sessionEndTime.getTime() > MAX_INACTIVE_INTERVAL))
			{
				// For example, an end at t = 0 s and a restart at t = 45 s give 45000 ms, not
				// above 60000, so the old start time is kept; a restart at t = 120 s opens a new
				// session. With a start set but no end recorded, no new session is opened.
				isNewSession = true;
				this.sessionStartTime = sessionStartTime;
			}
			// Cleared either way so the next disconnect can record a fresh end time.
			this.sessionEndTime = null;
			Logg.d(TAG, "Session startTime: " + this.sessionStartTime + " stopTime: " + this.sessionEndTime + "isNewSession: " + isNewSession);
		}

		return isNewSession;
	}

	public Date getSessionStartTime()
	{
		return sessionStartTime;
	}

	public Date getSessionEndTime()
	{
		return sessionEndTime;
	}

	// we won't set stopTime if we already has it
	// stopTime is reset in next setSessionStartTime
	private void setSessionEndTime(Date sessionEndTime)
	{
		if (sessionEndTime == null)
		{
			Logg.e("Cannot update sessionEndTime - timestamp is null");
		}
		else
		{
			// Several disconnects before a reconnect keep the earliest time, so the inactive gap
			// is measured from the first loss.
			if (this.sessionEndTime == null)
			{
				this.sessionEndTime = sessionEndTime;
			}
			Logg.d(TAG, "Session startTime: " + this.sessionStartTime + " endTime: " + this.sessionEndTime);
		}
	}

	/* Misc. */

	public String getBridgeAddress()
	{
		return bridgeAddress;
	}
	private void setBridgeAddress(String address)
	{
		bridgeAddress = address;
	}

	// return false on Android 4.4 - 4.4.3 and on Android 6 with a security patch older than 2016-07-03
	public Boolean canUseDiscoveryMode()
	{
		Logg.v(TAG, "");
		if (useDiscoveryMode == null)
		{
			// Allowed by default; the checks below can only turn it off, and the result is cached
			// for later calls. "4.4" is matched exactly and the others by prefix, so for example
			// "4.4.4" stays allowed.
			useDiscoveryMode = true;

			// check current Android version
			if (Build.VERSION.RELEASE.equalsIgnoreCase("4.4") ||
					Build.VERSION.RELEASE.startsWith("4.4.1") ||
					Build.VERSION.RELEASE.startsWith("4.4.2") ||
					Build.VERSION.RELEASE.startsWith("4.4.3"))
			{
				useDiscoveryMode = false;
			}

			// check if security patch fixes broken BLE, allow if so
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M)
			{
				// Only API level 23 exactly is checked; later levels keep the default.
				try
				{
					String fixedSecurityPatch = "2016-07-03";
					SecurityPatchVersion fixedVersion = new SecurityPatchVersion(fixedSecurityPatch);
					SecurityPatchVersion currentVersion = new SecurityPatchVersion(Build.VERSION.SECURITY_PATCH);
					// if we have current version lower than the fixed version
					if (fixedVersion.compareTo(currentVersion) > 0)
					{
						// A result above zero means the fixed patch level is newer than the
						// device's.
						useDiscoveryMode = false;
					}
				}
				// invalid current version
				catch (Exception e)
				{
					// Any exception while reading, parsing or comparing the patch levels turns
					// discovery mode off.
					useDiscoveryMode = false;
				}
			}
		}
		Logg.d(TAG, "canUserDiscoveryMode: " + useDiscoveryMode);
		return useDiscoveryMode;
	}

	// enable or disable Discovery mode with user's choice and disconnect from a bridge
	public void setUseDiscoveryMode(boolean value)
	{
		Logg.v(TAG, "");
		useDiscoveryMode = value;
		Logg.d(TAG, "userDiscoveryMode: " + useDiscoveryMode);
		// Outside BOUND through CONNECTED this does nothing; otherwise the shutdown ends in
		// onServiceDisconnected, which rebinds while active, so the choice applies to a fresh
		// connection.
		shutdown();
	}

	/**
	 * Runs on the main looper and holds the helper weakly, so it neither keeps the helper alive
	 * nor calls it after it is gone.
	 */
	private static class MeshServiceMessageHandler extends Handler
	{
		private WeakReference<MeshServiceHelper> weakHelper;

		public MeshServiceMessageHandler(MeshServiceHelper helper)
		{
			super(Looper.getMainLooper());
			weakHelper = new WeakReference<MeshServiceHelper>(helper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			MeshServiceHelper helper = weakHelper.get();
			if (helper == null)
			{
				Logg.e(TAG, "MeshServiceHelper is null");
			}
			else
			{
				int messageType = msg.what;
				Bundle data = msg.getData();
				// DATA and DeviceIdSrc are read only for the log line; connection cases use
				// DEVICEADDRESS instead.
				byte[] msgData = data.getByteArray("DATA");
				Logg.ble("deviceId: " + HexString.fromInteger(data.getInt("DeviceIdSrc")) + " what: " + messageType + " data: " + HexString.fromBytes(msgData));
				switch (messageType)
				{
					case 1:
						Logg.v(TAG, "MESSAGE_LE_CONNECTED");
						String bridgeAddress = "";
						// A missing address stays the empty string, which onBridgeConnected stores
						// as the bridge address.
						if (data.containsKey("DEVICEADDRESS")) bridgeAddress = data.getString("DEVICEADDRESS");
						helper.onBridgeConnected(bridgeAddress);
						break;
					case 2:
						Logg.v(TAG, "MESSAGE_LE_DISCONNECTED");
						helper.onBridgeDisconnected();
						break;
					case 3:
						Logg.v(TAG, "MESSAGE_LE_DISCONNECT_COMPLETE");
						helper.onShutDown();
						break;
					case 4:
						// Cases 4 and 5 are only logged; the helper's own timers handle connection
						// timeouts.
						Logg.v(TAG, "MESSAGE_REQUEST_BT");
						break;
					case 5:
						Logg.v(TAG, "MESSAGE_BRIDGE_CONNECT_TIMEOUT");
						break;
					case 6:
						Logg.v(TAG, "MESSAGE_LE_BEARER_READY");
						helper.onBleBearerReady();
						break;
					// all other messages would be parsed somehow
					default:
						// Any other message type is handed on for parsing and reaches
						// DeviceManager.
						helper.onMeshServiceMessageReceived(new MeshServiceMessage(msg));
						break;
				}
			}
		}
	}

	/**
	 * Wraps the bearer thread; every method checks the thread, so calls after destroy are silently
	 * dropped.
	 */
	private class BluetoothBearer implements MeshBearer
	{
		com.calterex.bearer.BluetoothBearerThread mBtHandler;

		BluetoothBearer(MeshBearerCallback iface ,Context context)
		{
			mBtHandler = new com.calterex.bearer.BluetoothBearerThread(iface ,context);
			// Started at construction, so each new bearer runs its own thread until destroy.
			mBtHandler.start();
		}

		void destroy()
		{
			if (mBtHandler != null)
			{
				// The field is cleared after shutDown, so a second destroy, as shutdown followed
				// by onServiceDisconnected can cause, does nothing.
				mBtHandler.shutDown();
				mBtHandler = null;
			}
		}


		void connect()
		{
			if (mBtHandler != null)
			{
				mBtHandler.connect();
			}
		}

		void connect(String address)
		{
			if (mBtHandler != null)
			{
				mBtHandler.connect(address);
			}
		}

		void disconnect()
		{
			if (mBtHandler != null)
			{
				mBtHandler.disconnect();
			}
		}

		void notifyTimeout()
		{
			if (mBtHandler != null)
			{
				mBtHandler.notifyTimeout();
			}
		}

		void notifyBtStateChange(boolean enabled)
		{
			if (mBtHandler != null)
			{
				mBtHandler.notifyBtStateChange(enabled);
			}
		}

		@Override
		public void bearerSend(byte[] data)
		{
			if (mBtHandler != null)
			{
				mBtHandler.send(data);
			}
		}

		@Override
		public void requestScanning(boolean scanning)
		{
			if (mBtHandler  != null)
			{
				mBtHandler.requestScanning(scanning);
			}
		}
	}

	@Override
	public com.calterex.csrmesh2.AdvertType getMeshAdvertType(byte[] data)
	{
		// Without a bound service, adverts are reported as UNKNOWN instead of being processed.
		if (meshService != null)
		{
			return meshService.getMeshAdvertType(data);
		}
		return com.calterex.csrmesh2.AdvertType.UNKNOWN;
	}

	@Override
	public com.calterex.csrmesh2.AdvertType processMeshAdvert(byte[] data, int deviceIndex)
	{
		if (meshService != null)
		{
			return meshService.processMeshAdvert(data, deviceIndex);
		}
		return com.calterex.csrmesh2.AdvertType.UNKNOWN;
	}

	@Override
	public void processMeshNotification(byte[] data)
	{
		if (meshService != null)
		{
			meshService.processMeshNotification(data);
		}
	}

	@Override
	public void bluetoothConnected(final String address)
	{
		onBridgeConnected(address);
	}

	@Override
	public void bluetoothDisconnected()
	{
		onBridgeDisconnected();
	}

	/**
	 * Routed like a disconnect, so a failure while still CONNECTING is logged and dropped, leaving
	 * the connect timer to end the attempt.
	 */
	public void connectionFailed()
	{
		onBridgeDisconnected();
	}

	@Override
	public void notifyAfterTimeout(long timeout)
	{
		if (meshServiceMessageHandler != null)
		{
			// Removing before posting restarts the countdown, so only one bearer timeout is
			// pending; with no handler, as after unbinding, the request is dropped.
			meshServiceMessageHandler.removeCallbacks(mBluetoothTimeout);
			meshServiceMessageHandler.postDelayed(mBluetoothTimeout, timeout);
		}
	}

	@Override
	public void cancelTimeout()
	{
		// With no handler there is nothing posted to cancel.
		if (meshServiceMessageHandler != null)
			meshServiceMessageHandler.removeCallbacks(mBluetoothTimeout);
	}

	/**
	 * Posted on the main-looper handler and passes the timeout back to the current bearer, if any.
	 */
	private Runnable mBluetoothTimeout = new Runnable()
	{
		@Override
		public void run()
		{
			if (mBtBearer != null)
			{
				mBtBearer.notifyTimeout();
			}
		}
	};

	/* Receivers & binders */

	private static class LocationServiceStateReceiver extends BroadcastReceiver
	{
		/**
		 * Holds the helper weakly, like the other nested receivers and the connection, so
		 * registration does not keep the helper alive.
		 */
		private WeakReference<MeshServiceHelper> weakHelper;

		public LocationServiceStateReceiver(MeshServiceHelper helper)
		{
			super();
			weakHelper = new WeakReference<MeshServiceHelper>(helper);
		}

		@Override
		public void onReceive(final Context context, Intent intent)
		{
			// Other actions are ignored, even though the filter admits only this one.
			String action = intent.getAction();

			// process PROVIDERS_CHANGED only
			if (!action.equals(ACTION_LOCATION_SERVICE_STATE_CHANGED)) return;

			MeshServiceHelper helper = weakHelper.get();
			if (helper == null)
			{
				Logg.e(TAG, "MeshServiceHelper is null");
			}
			else
			{
				helper.onLocationServiceStateChanged();
			}
		}
	}

	private static class BluetoothServiceStateReceiver extends BroadcastReceiver
	{
		private WeakReference<MeshServiceHelper> weakHelper;

		public BluetoothServiceStateReceiver(MeshServiceHelper helper)
		{
			super();
			weakHelper = new WeakReference<MeshServiceHelper>(helper);
		}

		@Override
		public void onReceive(final Context context, Intent intent)
		{
			String action = intent.getAction();
			// A missing extra reads as ERROR, and such broadcasts are dropped before reaching the
			// helper.
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

			// process STATE_CHANGE only
			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))
			{
				// check for error
				if (state == BluetoothAdapter.ERROR) return;

				MeshServiceHelper helper = weakHelper.get();
				if (helper == null)
				{
					Logg.e(TAG, "MeshServiceHelper is null");
				}
				else
				{
					helper.onBluetoothServiceStateChanged(state);
				}
			}
		}
	}

	/**
	 * Passes the platform's bind callbacks on to the helper through a weak reference.
	 */
	private static class MeshServiceConnection implements ServiceConnection
	{
		private WeakReference<MeshServiceHelper> weakHelper;

		public MeshServiceConnection(MeshServiceHelper helper)
		{
			super();
			weakHelper = new WeakReference<MeshServiceHelper>(helper);
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			// The cast needs the binder to be MeshService.LocalBinder; any other binder type
			// throws ClassCastException here.
			MeshService meshService = ((MeshService.LocalBinder) service).getService();
			if (meshService == null)
			{
				Logg.e(TAG, "Error binding meshService");
			}
			else
			{
				MeshServiceHelper helper = weakHelper.get();
				if (helper == null)
				{
					Logg.e(TAG, "MeshServiceHelper is null");
				}
				else
				{
					helper.onServiceConnected(meshService);
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0)
		{
			// The system calls this when the service goes away without an unbind; the helper then
			// unbinds, which runs its cleanup and rebinds while active.
			Logg.e(TAG, "MeshService has crashed");
			MeshServiceHelper helper = weakHelper.get();
			if (helper == null)
			{
				Logg.e(TAG, "MeshServiceHelper is null");
			}
			else
			{
				helper.unbindMeshService();
			}
		}
	}
}
