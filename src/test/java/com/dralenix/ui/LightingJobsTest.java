/*
 * Drives the lighting screens against simulated bulbs. It covers bulb settings (switching,
 * dimming, battery hint, rename, technical info and removal), the network test link, power-outage
 * lighting for all bulbs and for one, slow fade per bulb, and the welcome home countdown. Each
 * test builds its home with Scene, launches the activity through start and waits for the bridge.
 * It then works the screens by clicking views and checks the simulated devices or the network
 * model. Device changes arrive asynchronously, so most checks wait for the state rather than
 * assert it at once.
 */
package com.dralenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dralenix.R;
import com.dralenix.Scene;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.stubs.MeshBridgeStub;
import com.dralenix.stubs.ShadowBridgeGatt;
import com.dralenix.stubs.SimulatedDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBridgeGatt.class)
public class LightingJobsTest {

    /** E1: an offline bulb removed; an online one switched, dimmed, its low battery shown, renamed, its info read, removed. */
    @Test
    public void bulbSettingsControlAndRemoveBulbs() throws Exception {
        MeshBridgeStub bridge = Scene.homeWithBulbs(2, 0);
        SimulatedDevice lamp = bridge.getBulbs().get(0);
        SimulatedDevice silent = bridge.getBulbs().get(1);
        lamp.setBatteryLevel(20);
        // The silent bulb is offline both on the bridge and in the saved network, so the session
        // starts with it already marked offline.
        silent.setOnline(false);
        DatabaseManager.getInstance().getNetwork().getBulb(silent.getDeviceId()).setOffline(true);
        DatabaseManager.getInstance().update();
        MainActivity main = start();
        MeshNetwork network = main.getMeshNetwork();

        openBulbSettings(main, 1);
        // After the removal is confirmed, the offline bulb is gone from the network and home is
        // shown at once, with no wait.
        HomeJobsTest.click(main, R.id.remove_bulb_button);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(HomeScreenFragment.class, Scene.shownScreen(main).getClass());
        assertNull(network.getBulb(silent.getDeviceId()));

        View screen = openBulbSettings(main, 0).getView();
        // The switch sends "on", and the simulated lamp reports power state 1 once the command
        // arrives.
        screen.findViewById(R.id.light_switcher).performClick();
        Scene.await(() -> lamp.getPowerState() == 1);
        SeekBar seekBar = screen.findViewById(R.id.lightSeekBar);
        seekBar.setProgress(100);
        // setProgress does not fire the stop-tracking callback, so the test calls it by hand to
        // send the level. Progress 100 reaches the lamp as level 128.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        Scene.await(() -> lamp.getLevel() == 128);
        screen.findViewById(R.id.light_switcher).performClick();
        Scene.await(() -> lamp.getPowerState() == 0);
        // The lamp's battery level of 20 is what brings up the low battery hint.
        Scene.await(() -> screen.findViewById(R.id.low_battery_hint).getVisibility() == View.VISIBLE);

        EditText name = screen.findViewById(R.id.bulbName);
        name.setText("Porch");
        // The done action saves the name to the network model at once.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Porch", network.getBulb(lamp.getDeviceId()).getName());
        HomeJobsTest.click(main, R.id.showTechnicalInfoButton);
        TextView version = screen.findViewById(R.id.beonVersion);
        TextView soundVersion = screen.findViewById(R.id.beonSoundCoprocessorVersion);
        // Both version fields fill in once the bulb answers the info request.
        Scene.await(() -> version.getText().length() > 0 && soundVersion.getText().length() > 0);

        HomeJobsTest.click(main, R.id.remove_bulb_button);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removing the last bulb resets the simulated lamp's device id to 0 and empties the
        // network, which leaves the get started screen shown.
        Scene.await(() -> lamp.getDeviceId() == 0 && network.getBulbs().isEmpty());
        assertEquals(GetStartedScreen.class, Scene.shownScreen(main).getClass());
    }

    /** E1's network test: "run test" in the technical info goes to the network test. */
    @Test
    public void runTestFromBulbSettingsStartsTheNetworkTest() throws Exception {
        Scene.homeWithBulbs(1, 0);
        MainActivity main = start();
        openBulbSettings(main, 0);
        HomeJobsTest.click(main, R.id.showTechnicalInfoButton);
        HomeJobsTest.click(main, R.id.runTestButton);
        assertEquals("TestNetworkFragment", Scene.shownScreen(main).getClass().getSimpleName());
    }

    /** E2: all on at the power-outage level, all off, then one bulb on. */
    @Test
    public void powerOutageSwitchesAllBulbsAndOne() throws Exception {
        MeshBridgeStub bridge = Scene.homeWithBulbs(2, 0);
        SimulatedDevice first = bridge.getBulbs().get(0);
        SimulatedDevice second = bridge.getBulbs().get(1);
        MainActivity main = start();
        HomeJobsTest.click(main, R.id.safety_lighting_button);
        HomeJobsTest.click(main, R.id.lighting_button);
        PowerOutageScreen screen = (PowerOutageScreen) Scene.shownScreen(main);
        // The level that "all on" should set comes from the first bulb's stored power-outage
        // level, rounded to compare with the device's whole-number level.
        int level = Math.round(main.getMeshNetwork().getBulbs().get(0).getBeonUnit().getPowerOutageLightLevel());

        HomeJobsTest.click(main, R.id.all_on_button);
        // Both bulbs turn on, and the first reaches that level.
        Scene.await(() -> first.getPowerState() == 1 && second.getPowerState() == 1 && first.getLevel() == level);
        HomeJobsTest.click(main, R.id.all_off_button);
        Scene.await(() -> first.getPowerState() == 0 && second.getPowerState() == 0);
        ListView rows = screen.lightControllers;
        // The list rows are created asynchronously, so the test waits for both rows before
        // touching row 1.
        Scene.await(() -> rows.getChildCount() == 2);
        rows.getChildAt(1).findViewById(R.id.light_switcher).performClick();
        Scene.await(() -> second.getPowerState() == 1);
        // Only the second bulb's switch was pressed, so the first bulb stays off.
        assertEquals(0, first.getPowerState());
    }

    /** E3: slow fade switched on for one bulb. */
    @Test
    public void slowFadeIsSetPerBulb() throws Exception {
        MeshBridgeStub bridge = Scene.homeWithBulbs(2, 0);
        MainActivity main = start();
        HomeJobsTest.click(main, R.id.safety_lighting_button);
        HomeJobsTest.click(main, R.id.slow_fade_button);
        ListView rows = ((SlowFadeScreen) Scene.shownScreen(main)).listView;
        Scene.await(() -> rows.getChildCount() == 2);
        ((SwitchCompat) rows.getChildAt(0).findViewById(R.id.slow_fade_switch)).performClick();
        BeonBulb first = main.getMeshNetwork().getBulb(bridge.getBulbs().get(0).getDeviceId());
        // Slow fade mode 1 is set only on the first bulb's unit, and the second bulb keeps a
        // different value.
        Scene.await(() -> Integer.valueOf(1).equals(first.getBeonUnit().getSlowFadeMode()));
        assertFalse(Integer.valueOf(1).equals(main.getMeshNetwork().getBulb(bridge.getBulbs().get(1).getDeviceId()).getBeonUnit().getSlowFadeMode()));
    }

    /** E4: welcome home starts on every bulb, counts down, and a touch stops it. */
    @Test
    public void welcomeHomeCountsDownUntilTouched() throws Exception {
        Scene.homeWithBulbs(2, 0);
        MainActivity main = start();
        HomeJobsTest.click(main, R.id.welcome_home_button);
        WelcomeHomeScreen screen = (WelcomeHomeScreen) Scene.shownScreen(main);
        // The count covers both bulbs.
        Scene.await(() -> "2 OF 2 BULBS IN USE".equals(screen.numberOfBulbsInUse.getText().toString()));
        TextView timer = screen.numberTimer.findViewById(R.id.timer);
        // The countdown text reaches a value starting with 2:5 within the wait, which shows that
        // the timer is running.
        Scene.await(() -> timer.getText().toString().startsWith("2:5"), 10);
        // A touch on the welcome home view stops the manager and returns to home.
        HomeJobsTest.click(main, R.id.welcome_home_view);
        assertFalse(main.getWelcomeHomeManager().isStarted());
        assertEquals(HomeScreenFragment.class, Scene.shownScreen(main).getClass());
    }

    /**
     * Launches the activity, waits for the bridge and checks that the home screen is showing.
     */
    private static MainActivity start() {
        MainActivity main = Scene.launch();
        Scene.await(main::isBridgeConnected);
        assertTrue(Scene.shownScreen(main) instanceof HomeScreenFragment);
        return main;
    }

    /**
     * performItemClick with a null view, and with the row as both position and id, opens the
     * settings screen for that row.
     */
    private static BulbSettingsScreen openBulbSettings(MainActivity main, int row) {
        ((HomeScreenFragment) Scene.shownScreen(main)).associatedDevices.performItemClick(null, row, row);
        return (BulbSettingsScreen) Scene.shownScreen(main);
    }
}
