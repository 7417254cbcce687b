/*
 * Exercises smoke alarm training for exit lighting, its two ways of failing, the block on training
 * and schedule editing while a bulb is offline, and the alarm popup, each by launching
 * MainActivity against the simulated bridge. Each test first calls home, which fills the bridge,
 * main and network fields that the rest of the test and click use, so home must run before any
 * click. Alarms reach a simulated bulb when the test has the bridge play one to it, which the
 * training waits do on every poll.
 */
package com.dralenix.ui.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.dralenix.R;
import com.dralenix.Scene;
import com.dralenix.helpers.meshservice.MeshServiceHelper;
import com.dralenix.managers.AlarmIgnoreManager;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.stubs.MeshBridgeStub;
import com.dralenix.stubs.ShadowBridgeGatt;
import com.dralenix.stubs.SimulatedDevice;
import com.dralenix.ui.AlarmDetectedScreen;
import com.dralenix.ui.ExitLightingScreen;
import com.dralenix.ui.HomeScreenFragment;
import com.dralenix.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBridgeGatt.class)
public class SoundTrainingJobsTest {
    /**
     * Set by home at the start of each test; JUnit makes a new instance for each test method, so
     * nothing carries over.
     */
    private MeshBridgeStub bridge;
    private MainActivity main;
    private MeshNetwork network;

    @Test
    public void exitLightingIsTrainedForTheSmokeAlarmThenDeleted() throws Exception {
        home(2, false);
        click(R.id.exit_lighting_button);
        ExitLightingScreen exitLighting = (ExitLightingScreen) Scene.shownScreen(main);
        // Waits for the start view before tapping it, as the screen may not show it at once.
        Scene.await(() -> exitLighting.getView().findViewById(R.id.start_train_view).getVisibility() == View.VISIBLE);
        click(R.id.start_train_view);
        click(R.id.begin_training_button);
        assertTrue(Scene.shownScreen(main) instanceof TrainingScreen);
        // Each poll plays the smoke alarm to every bulb in training at that moment, until the
        // success screen appears or the limit of 30 runs out.
        Scene.await(() -> {
            for (SimulatedDevice bulb : bridge.getBulbs()) {
                if (bulb.isTraining()) {
                    bridge.hearSmokeAlarm(bulb);
                }
            }
            return Scene.shownScreen(main) instanceof TrainSuccessScreen;
        }, 30);
        // Success must be recorded on the network as well as shown.
        assertTrue(network.isAlarmTrained());
        click(R.id.done_button);
        assertTrue(Scene.shownScreen(main) instanceof ExitLightingScreen);
        assertEquals(View.VISIBLE, Scene.shownScreen(main).getView().findViewById(R.id.cancel_train_view).getVisibility());
        // in a later session the screen reads the training back from the bulbs
        network.setConnectedAt(new Date());
        // Leaving and reopening the screen makes it load again; the wait below ends once the
        // network no longer asks for the alarm info to be read.
        main.onBackPressed();
        Scene.idle();
        click(R.id.exit_lighting_button);
        Scene.await(() -> !network.isAlarmInfoUpdateRequired());
        assertEquals(View.VISIBLE, Scene.shownScreen(main).getView().findViewById(R.id.cancel_train_view).getVisibility());

        click(R.id.cancel_training_button);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog deletes the training; the wait is on the network record, and then
        // the start view must be back.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Scene.await(() -> !network.isAlarmTrained());
        assertEquals(View.VISIBLE, Scene.shownScreen(main).getView().findViewById(R.id.start_train_view).getVisibility());
    }

    @Test
    public void trainingFailsWhenNoBulbAnswers() throws Exception {
        home(1, false);
        click(R.id.exit_lighting_button);
        ExitLightingScreen exitLighting = (ExitLightingScreen) Scene.shownScreen(main);
        Scene.await(() -> exitLighting.getView().findViewById(R.id.start_train_view).getVisibility() == View.VISIBLE);
        click(R.id.start_train_view);
        // The only bulb goes offline after the start view was tapped but before training begins,
        // so no bulb can answer; the limit of 40 leaves room for the app's resends.
        bridge.getBulbs().get(0).setOnline(false);
        click(R.id.begin_training_button);
        Scene.await(() -> Scene.shownScreen(main) instanceof TrainFailedScreen, 40);
        assertEquals(main.getString(R.string.alarm_training_failed),
                ((TextView) Scene.shownScreen(main).getView().findViewById(R.id.status)).getText().toString());
    }

    /** A bulb that hears the smoke alarm too faintly has its detection switched off, and the training fails. */
    @Test
    public void smokeAlarmHeardTooFaintlyFailsTheTraining() throws Exception {
        home(1, false);
        SimulatedDevice bulb = bridge.getBulbs().get(0);
        // Set on the bulb before training starts, so it applies to the alarm played during the
        // wait below.
        bulb.setAlarmHeard(150);
        click(R.id.exit_lighting_button);
        ExitLightingScreen exitLighting = (ExitLightingScreen) Scene.shownScreen(main);
        Scene.await(() -> exitLighting.getView().findViewById(R.id.start_train_view).getVisibility() == View.VISIBLE);
        click(R.id.start_train_view);
        click(R.id.begin_training_button);
        Scene.await(() -> {
            if (bulb.isTraining()) {
                bridge.hearSmokeAlarm(bulb);
            }
            return Scene.shownScreen(main) instanceof TrainFailedScreen;
        }, 30);
        // The failed training must leave the network untrained.
        assertFalse(network.isAlarmTrained());
    }

    @Test
    public void trainingIsBlockedWhileABulbIsOffline() throws Exception {
        home(2, true);
        // The second bulb is offline from launch; the wait lets the app count it before the start
        // view is tapped.
        Scene.await(() -> network.getOfflineBulbs().size() == 1, 30);
        click(R.id.exit_lighting_button);
        click(R.id.start_train_view);
        // The tap opens a dialog instead of the training, and the screen stays on exit lighting.
        assertEquals(main.getString(R.string.cannot_start_training),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertTrue(Scene.shownScreen(main) instanceof ExitLightingScreen);

        main.onBackPressed();
        Scene.idle();
        click(R.id.security_lighting_button);
        click(R.id.editScheduleButton);
        // The same offline bulb also blocks editing the security lighting schedule.
        assertTrue(Scene.shownScreen(main) instanceof DoorbellOfflineBlockScreen);
    }

    @Test
    public void smokeAlarmHeardByABulbShowsThePopupUntilIgnored() throws Exception {
        home(2, false);
        // The bulb at index 1 hears the alarm, so the popup must name it Bulb 2.
        bridge.hearSmokeAlarm(bridge.getBulbs().get(1));
        Scene.await(() -> Scene.shownScreen(main) instanceof AlarmDetectedScreen);
        assertEquals("Bulb 2", ((TextView) Scene.shownScreen(main).getView().findViewById(R.id.bulbNameTextView)).getText().toString());
        click(R.id.allClearButton);
        assertTrue(Scene.shownScreen(main) instanceof HomeScreenFragment);
        assertTrue(AlarmIgnoreManager.getInstance().isAlarmIgnoreTurnedOn());

        // a second alarm within the minute shows nothing
        bridge.hearSmokeAlarm(bridge.getBulbs().get(0));
        // Nothing is expected to appear, so there is no condition to await; 500 ms is well past
        // the 30 ms after which MeshBridgeStub sends a heard alarm.
        Thread.sleep(500);
        assertTrue(Scene.shownScreen(main) instanceof HomeScreenFragment);
    }

    /**
     * The last bulb is index bulbs - 1, so bulbs must be at least 1; with lastOffline it is set
     * offline before launch.
     */
    private void home(int bulbs, boolean lastOffline) throws Exception {
        bridge = Scene.homeWithBulbs(bulbs, 0);
        bridge.getBulbs().get(bulbs - 1).setOnline(!lastOffline);
        // the developer retry setting (L5) shortens the waits for bulbs that do not answer
        MeshServiceHelper.getInstance().getMeshCommunicationManager().setBleResendInterval(1000);
        main = Scene.launch();
        network = DatabaseManager.getInstance().getNetwork();
        // No test taps anything before the app has connected to the bridge.
        Scene.await(main::isBridgeConnected);
    }

    /**
     * Pairs every tap with Scene.idle so the next screen is in place before the test checks it.
     */
    private void click(int id) {
        Scene.shownScreen(main).getView().findViewById(id).performClick();
        Scene.idle();
    }
}
