/*
 * Covers the launcher's home screen and its mesh session. It checks the bulb list, the low-power
 * mark, the version toast, the screen buttons and the connecting dialog. It also checks offline
 * marking, sync once a bulb answers again, and closing and reopening the bridge link across a
 * pause. Scene supplies a simulated bridge with bulbs, and ShadowBridgeGatt sits behind the
 * Bluetooth link. Time away is faked by moving a stored pause time or session end back 61 seconds,
 * so the resume counts as a return after more than a minute.
 */
package com.dralenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.view.View;

import com.dralenix.R;
import com.dralenix.Scene;
import com.dralenix.apicontrollers.MeshCommunicationManager;
import com.dralenix.helpers.meshservice.MeshServiceHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.UpdateTimeManager;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.stubs.MeshBridgeStub;
import com.dralenix.stubs.ShadowBridgeGatt;
import com.dralenix.stubs.SimulatedDevice;
import com.dralenix.ui.discovering.ChooseDeviceTypeScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBridgeGatt.class)
public class HomeJobsTest {

    /** The mesh service helper outlives the test: the next test gets the default resend interval back. */
    @After
    public void restoreResendInterval() {
        MeshServiceHelper.getInstance().getMeshCommunicationManager().setBleResendInterval(MeshCommunicationManager.BLE_RESEND_INTERVAL);
    }

    /** B2 with M7: the list, the low-power mark, the logo's toast and the buttons; the session sets a wrong bulb clock and reads the stats. */
    @Test
    public void homeListsBulbsMarksLowPowerAndOpensEachScreen() throws Exception {
        MeshBridgeStub bridge = Scene.homeWithBulbs(2, 0);
        // A battery level of 20 on the device is what the low-power mark should pick up.
        bridge.getBulbs().get(0).setBatteryLevel(20);
        // A bulb clock of 0 saved locally gives the session a wrong clock to correct. The wait
        // below ends once no update is needed and every bulb has a stats timestamp.
        DatabaseManager.getInstance().getNetwork().getBulbs().get(0).getBeonUnit().setTime(0);
        DatabaseManager.getInstance().update();
        MainActivity main = Scene.launch();
        Scene.await(main::isBridgeConnected);
        HomeScreenFragment home = (HomeScreenFragment) Scene.shownScreen(main);
        // The home list has one row per bulb.
        assertEquals(2, home.associatedDevices.getAdapter().getCount());
        Scene.await(() -> home.exclamationPoint.getVisibility() == View.VISIBLE);
        MeshNetwork network = main.getMeshNetwork();
        BeonBulb first = network.getBulb(bridge.getBulbs().get(0).getDeviceId());
        Scene.await(() -> !UpdateTimeManager.isUpdateNeeded(first, network.getHomeTimeZone())
                && network.getBulbs().stream().allMatch(bulb -> bulb.getBeonUnit().getStatsTimestamp() != null));

        click(main, R.id.header_image_view);
        // The logo's toast shows the app version and the bridge version on two lines.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("Version: .+\nBridge: .+"));
        // This button is clicked once before the loop, which then clicks each of the other buttons
        // in turn.
        click(main, R.id.safety_lighting_button);
        int[] buttons = {R.id.lighting_button, R.id.slow_fade_button, R.id.add_new_device_button, R.id.edit_account_button};
        Class<?>[] screens = {PowerOutageScreen.class, SlowFadeScreen.class, ChooseDeviceTypeScreen.class, EditAccountScreenFragment.class};
        // The button at index i must open screens[i], and popping the back stack returns to home
        // before the next button is clicked.
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            assertEquals(screens[i], Scene.shownScreen(main).getClass());
            main.getSupportFragmentManager().popBackStack();
            assertEquals(HomeScreenFragment.class, Scene.shownScreen(main).getClass());
        }
    }

    /** B3, M5 and H1: connecting, connected, lost; after 60 s away the poll marks a silent bulb offline, and when it answers again it is synced. */
    @Test
    public void sessionMarksSilentBulbOfflineAndSyncsItWhenBack() throws Exception {
        MeshBridgeStub bridge = Scene.homeWithBulbs(2, 0);
        SimulatedDevice silent = bridge.getBulbs().get(1);
        // Sets a resend interval of 3000 ms for this test only; the After method restores the
        // default.
        MeshServiceHelper.getInstance().getMeshCommunicationManager().setBleResendInterval(3000);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Scene.idle();
        // Right after setup, the latest dialog is the connecting one, which stays shown until the
        // bridge connects.
        Dialog connecting = ShadowDialog.getLatestDialog();
        assertTrue(connecting.isShowing());
        Scene.await(main::isBridgeConnected);
        assertFalse(connecting.isShowing());
        HomeScreenFragment home = (HomeScreenFragment) Scene.shownScreen(main);

        // Taking the bridge out of range drops the connection and a dialog shows again. The bridge
        // is put back in range before the next step.
        bridge.setInRange(false);
        Scene.await(() -> !main.isBridgeConnected() && ShadowDialog.getLatestDialog().isShowing());
        bridge.setInRange(true);

        // The bulb goes silent, and after a return of more than a minute the poll marks it offline
        // and the home screen shows the exclamation mark.
        silent.setOnline(false);
        comeBackAfterAMinute(controller);
        BeonBulb bulb = main.getMeshNetwork().getBulb(silent.getDeviceId());
        Scene.await(bulb::isOffline, 20);
        assertEquals(View.VISIBLE, home.exclamationPoint.getVisibility());

        // The bulb is flagged for sync before it comes back online. The next session then opens
        // the synchronization screen, which clears both the offline state and the flag.
        bulb.setSyncRequired(true);
        silent.setOnline(true);
        comeBackAfterAMinute(controller);
        Scene.await(() -> Scene.shownScreen(main) instanceof SynchronizationScreen, 20);
        Scene.await(() -> !bulb.isOffline() && !bulb.getSyncRequired(), 30);
    }

    /** B3: a pause closes the bridge link and ends its Bluetooth thread; a resume opens one new link; over 60 s away, a new session. */
    @Test
    public void pauseClosesTheLinkAndAResumeAfterAMinuteStartsANewSession() throws Exception {
        Scene.homeWithBulbs(1, 0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Scene.await(main::isBridgeConnected);
        Date connectedAt = main.getMeshNetwork().getConnectedAt();
        // This list of links on the bridge device grows as new connections are made, so it is read
        // again after the resume.
        List<BluetoothGatt> links = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MeshBridgeStub.ADDRESS)).getBluetoothGatts();
        // Baseline count of threads named MeshBluetooth, taken before the pause.
        long threads = bluetoothThreads();

        controller.pause();
        // The pause ends one such thread, and every link made so far is closed.
        Scene.await(() -> bluetoothThreads() == threads - 1);
        Scene.idle();
        assertTrue(links.stream().allMatch(link -> shadowOf(link).isClosed()));
        int linkCount = links.size();
        Date sessionEnd = MeshServiceHelper.getInstance().getSessionEndTime();
        // Moving the session end back 61 s makes the resume start a new session, which shows as a
        // later connected time.
        sessionEnd.setTime(sessionEnd.getTime() - 61000);
        controller.resume();
        Scene.await(main::isBridgeConnected, 20);
        // The resume adds exactly one open link and brings the thread count back to the baseline.
        assertEquals(linkCount + 1, links.size());
        assertFalse(shadowOf(links.get(linkCount)).isClosed());
        assertEquals(threads, bluetoothThreads());
        assertTrue(main.getMeshNetwork().getConnectedAt().after(connectedAt));
    }

    private static long bluetoothThreads() {
        // Counts the live threads in the JVM named MeshBluetooth.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().equals("MeshBluetooth")).count();
    }

    private static void comeBackAfterAMinute(ActivityController<MainActivity> controller) {
        controller.pause();
        // Overwrites the pause time after pause has run, so the resume sees more than 60 s away.
        controller.get().activityPauseTimestamp = new Date(System.currentTimeMillis() - 61000);
        controller.resume();
        Scene.await(controller.get()::isBridgeConnected, 20);
    }

    static void click(MainActivity main, int id) {
        // Finds the view on the activity and idles so the click's work runs. Other test classes in
        // this package use it too.
        main.findViewById(id).performClick();
        Scene.idle();
    }
}
