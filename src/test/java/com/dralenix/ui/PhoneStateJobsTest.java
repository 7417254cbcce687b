/*
 * Robolectric tests that drive the launcher, MainActivity, through changes of phone state:
 * Bluetooth switched off and on, location providers changed, the location permission denied, and
 * no bridge in range. Each test builds a home with Scene and a mesh bridge stub and launches the
 * launcher. It then changes phone state through Robolectric shadows followed by the matching
 * system broadcast. shown() checks which screen the launcher started for a result and builds that
 * screen while the launcher is paused. back() hands that screen's result to the launcher and
 * resumes it, so each screen needs shown() first and back() after. Most tests end by waiting for
 * the bridge link to come back.
 */
package com.dralenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.dralenix.R;
import com.dralenix.Scene;
import com.dralenix.stubs.MeshBridgeStub;
import com.dralenix.stubs.ShadowBridgeGatt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBridgeGatt.class)
public class PhoneStateJobsTest {

    /**
     * Controller of the launcher started by launch(); shown() and back() read its activity and
     * pause or resume it, so launch() must run before either of them.
     */
    private ActivityController<MainActivity> launcher;

    @After
    public void realTimers() {
        // Removes the computation scheduler hook that
        // noBridgeFoundScreenResetsBluetoothAndTriesAgain installs, so the next test does not run
        // its timers on the main looper.
        RxJavaHooks.reset();
    }

    private MainActivity launch() {
        // setup() takes the launcher through create, start and resume before the scene is idled
        // and the activity is returned.
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        Scene.idle();
        return launcher.get();
    }

    private static BluetoothAdapter adapter() {
        return ((BluetoothManager) Scene.app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** The phone's Bluetooth goes to this state and says so. */
    private static void bluetooth(int state) {
        // The adapter's shadow state and enabled flag are set before the broadcast, so a receiver
        // that reads the adapter sees the new state. Enabled is true only for STATE_ON, so a
        // turning-on or turning-off state reads as disabled.
        shadowOf(adapter()).setState(state);
        shadowOf(adapter()).setEnabled(state == BluetoothAdapter.STATE_ON);
        Scene.app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        Scene.idle();
    }

    private static void location(boolean on) {
        shadowOf((LocationManager) Scene.app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        // This broadcast carries no extras, so a receiver has to read the provider state that is
        // set just before it.
        Scene.app().sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        Scene.idle();
    }

    /** The screen the launcher's current screen started for a result, shown over it. */
    private <T extends Activity> ActivityController<T> shown(Class<T> type, int requestCode) {
        // the system's permission dialog (no component) may be the last one started until the screen's start arrives
        Scene.await(() -> {
            IntentForResult last = shadowOf(launcher.get()).peekNextStartedActivityForResult();
            return last != null && last.intent.getComponent() != null;
        });
        // The wait above only peeks, so the intent is still queued and is taken off here.
        IntentForResult started = shadowOf(launcher.get()).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // Only the low 16 bits of the request code are compared, so bits set above them do not
        // matter; for example, 0x10003 matches a request code of 3.
        assertEquals(requestCode, started.requestCode & 0xFFFF);
        // The launcher is paused before the new screen is set up, as when a started screen covers
        // it; back() resumes it.
        launcher.pause();
        return Robolectric.buildActivity(type, started.intent).setup();
    }

    /** The screen closes and the launcher comes back with its result. */
    private void back(ActivityController<? extends Activity> screen) {
        // The screen's own starting intent is passed as the request, so the launcher gets the
        // result under the request code it used, together with the result code and data the screen
        // set before finishing.
        shadowOf(launcher.get()).receiveResult(screen.getIntent(), shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        launcher.resume();
        Scene.idle();
    }

    /** K1 and M8: Bluetooth switched off in use reaches the launcher through the mesh helper's receiver. */
    @Test
    public void bluetoothOffScreenStaysUntilBluetoothIsOn() throws Exception {
        MeshBridgeStub bridge = Scene.homeWithBulbs(1, 0);
        MainActivity main = launch();
        Scene.await(main::isBridgeConnected);
        // the link goes with the phone's Bluetooth
        bridge.setInRange(false);
        bluetooth(BluetoothAdapter.STATE_OFF);
        ActivityController<BluetoothOffActivity> screen = shown(BluetoothOffActivity.class, MainActivity.BLUETOOTH_SERVICE_OFF_ACTIVITY_REQUEST_CODE);
        assertFalse(screen.get().isFinishing());
        bluetooth(BluetoothAdapter.STATE_ON);
        bridge.setInRange(true);
        // Bluetooth on is broadcast before the bridge comes back in range, and the screen must
        // have finished once both have happened.
        assertTrue(screen.get().isFinishing());
        back(screen);
        Scene.await(main::isBridgeConnected);
    }

    /** K2 and M8: the permission missing at start, then location switched off in use. */
    @Test
    public void locationScreenAsksForThePermissionAndStaysWhileLocationIsOff() throws Exception {
        Scene.homeWithBulbs(1, 0);
        shadowOf(Scene.app()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = launch();
        // With coarse location denied, the launcher asks for the permission at start under its
        // no-permissions request code, and then starts the location screen.
        assertEquals(MainActivity.NO_PERMISSIONS_GRANTED_ACTIVITY_REQUEST_CODE, shadowOf(main).getLastRequestedPermission().requestCode);
        ActivityController<LocationServiceOffActivity> screen = shown(LocationServiceOffActivity.class, MainActivity.LOCATION_SERVICE_OFF_ACTIVITY_REQUEST_CODE);
        assertFalse(screen.get().isFinishing());
        // The screen's enable button asks again for the same permission, which the next check
        // reads from the screen's shadow.
        screen.get().findViewById(R.id.enable_service_button).performClick();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(Scene.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The permission is granted first, then the screen is paused and resumed, and only after
        // that is it expected to have finished.
        screen.pause().resume();
        assertTrue(screen.get().isFinishing());
        back(screen);
        Scene.await(main::isBridgeConnected);

        // Second part: with the permission now held, turning the GPS provider off while in use
        // brings the same screen back under the same request code.
        location(false);
        screen = shown(LocationServiceOffActivity.class, MainActivity.LOCATION_SERVICE_OFF_ACTIVITY_REQUEST_CODE);
        assertFalse(screen.get().isFinishing());
        location(true);
        assertTrue(screen.get().isFinishing());
        back(screen);
        Scene.await(main::isBridgeConnected);
    }

    /** M8: after the location providers change with location still on, losing the bridge still shows the connection progress. */
    @Test
    public void bridgeLostAfterALocationChangeShowsTheConnectionProgress() throws Exception {
        MeshBridgeStub bridge = Scene.homeWithBulbs(1, 0);
        MainActivity main = launch();
        Scene.await(main::isBridgeConnected);
        // The GPS provider is set on again, so only the providers-changed broadcast is new.
        location(true);
        // the launcher subscribes to the link's events again on an io thread
        Thread.sleep(200);
        bridge.setInRange(false);
        // Losing the bridge must both drop the link and leave a dialog, the connection progress,
        // showing.
        Scene.await(() -> !main.isBridgeConnected() && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
    }

    /** K3: no bridge answers within the connection time; the screen resets Bluetooth, then "Try again" connects. */
    @Test
    public void noBridgeFoundScreenResetsBluetoothAndTriesAgain() throws Exception {
        // Timers on RxJava's computation scheduler now run on the main looper, so the connection
        // time passes when the looper clock is advanced rather than in real time; realTimers()
        // undoes this.
        RxJavaHooks.setOnComputationScheduler(s -> AndroidSchedulers.from(Looper.getMainLooper()));
        MeshBridgeStub bridge = Scene.homeWithBulbs(1, 0);
        bridge.setInRange(false);
        MainActivity main = launch();
        // Up to 300 rounds. Each sleeps 10 ms of real time for other threads, then advances the
        // looper clock by 200 ms, so at most 60 s of looper time pass. The loop stops as soon as
        // the launcher has started any screen for a result.
        for (int i = 0; i < 300 && shadowOf(main).peekNextStartedActivityForResult() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        ActivityController<NoBridgesFoundActivity> screen = shown(NoBridgesFoundActivity.class, MainActivity.NO_BRIDGE_FOUND_ACTIVITY_REQUEST_CODE);
        // Bluetooth goes off and back on, the reset this screen waits for, and only then does the
        // bridge come back in range.
        bluetooth(BluetoothAdapter.STATE_OFF);
        bluetooth(BluetoothAdapter.STATE_ON);
        bridge.setInRange(true);
        // The Try again button must be visible by now; clicking it finishes the screen, and back()
        // returns its result to the launcher.
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.try_again).getVisibility());
        screen.get().findViewById(R.id.try_again).performClick();
        assertTrue(screen.get().isFinishing());
        back(screen);
        Scene.await(main::isBridgeConnected);
    }
}
