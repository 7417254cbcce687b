/*
 * Exercises away mode on the security lighting screen against a simulated bridge: turning it on
 * and off, refusal out of range or with no bulb, preparing an offline bulb first, and the conflict
 * screen when bulbs disagree. openSecurityLighting builds a home with a given number of bulbs,
 * optionally the last one offline, clears their sync flags, shortens the resend interval, launches
 * and opens the screen; it sets the bridge, main and network fields that click and the tests
 * share. No Rx hook is set here, so timers run in real time and the tests poll with Scene.await.
 * flip, also used by the doorbell tests, sends a touch-down and then a click.
 */
package com.dralenix.ui.securitylighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dralenix.R;
import com.dralenix.Scene;
import com.dralenix.helpers.meshservice.MeshServiceHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.stubs.MeshBridgeStub;
import com.dralenix.stubs.ShadowBridgeGatt;
import com.dralenix.ui.HomeScreenFragment;
import com.dralenix.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBridgeGatt.class)
public class AwayModeJobsTest {
    private MeshBridgeStub bridge;
    private MainActivity main;
    /**
     * The stored network as read at open; the tests poll it for away-mode and offline counts.
     */
    private MeshNetwork network;

    @Test
    public void awayModeGoesOnAndOffAndNotOutOfRange() throws Exception {
        SecurityLightingScreen screen = openSecurityLighting(2, false);
        flip(screen.awayModeSwitch);
        // Both bulbs must report away mode on, not only the switch.
        Scene.await(() -> network.getNumberOfBulbsWithACandAwayModeTurnedOn() == 2);
        // The summary counts bulbs with away mode on out of all bulbs: here 2 of 2.
        Scene.await(() -> "2 of 2 Active".equals(screen.scheduleInfoTextView.getText().toString()));
        // the week's schedule shows once its download from the bulbs has ended
        Scene.await(() -> screen.scheduleView.getVisibility() == View.VISIBLE);

        bridge.setInRange(false);
        // Waits for the app itself to notice the loss before flipping.
        Scene.await(() -> !main.isBridgeConnected());
        flip(screen.awayModeSwitch);
        // While disconnected the flip is refused with a toast and the switch stays on.
        assertEquals(main.getString(R.string.out_of_range), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.awayModeSwitch.isChecked());

        bridge.setInRange(true);
        Scene.await(main::isBridgeConnected, 30);
        // The shown screen is looked up again after reconnecting and used from then on, instead of
        // the instance from before the loss.
        SecurityLightingScreen reconnected = (SecurityLightingScreen) Scene.shownScreen(main);
        flip(reconnected.awayModeSwitch);
        Scene.await(() -> !network.isAwayModeTurnedOn());
        // Waits for the switch to be both enabled again and off.
        Scene.await(() -> reconnected.awayModeSwitch.isEnabled() && !reconnected.awayModeSwitch.isChecked());
    }

    @Test
    public void awayModeNeedsABulb() throws Exception {
        SecurityLightingScreen screen = openSecurityLighting(1, false);
        // The only bulb is removed after the screen is open, so the flip finds no bulb.
        network.removeDevice(network.getBulbs().get(0).getDeviceId());
        flip(screen.awayModeSwitch);
        assertEquals(main.getString(R.string.you_need_atleast_one_bulb),
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void offlineBulbIsPreparedThenAwayModeGoesOn() throws Exception {
        SecurityLightingScreen screen = openSecurityLighting(2, true);
        // The shortened resend interval set at open lets the status poll mark the last bulb
        // offline sooner.
        Scene.await(() -> network.getOfflineBulbs().size() == 1, 30);
        flip(screen.awayModeSwitch);
        // With a bulb offline the flip opens the preparation screen, listing that one bulb,
        // instead of turning away mode on.
        AwayModePreparationScreen preparation = (AwayModePreparationScreen) Scene.shownScreen(main);
        assertEquals(1, ((ListView) preparation.getView().findViewById(R.id.away_mode_preparation_devices_list)).getCount());

        bridge.getBulbs().get(1).setOnline(true);
        // A status request is sent right after the bulb comes back.
        main.getMeshCommunicationManager().getBeonCommunicationManager().getBeonApi().getStatus(0);
        Scene.await(() -> network.getNumberOfBulbsWithACandAwayModeTurnedOn() == 2, 30);
        // Once both bulbs have away mode on, the app returns to the security lighting screen.
        assertEquals(SecurityLightingScreen.class, Scene.shownScreen(main).getClass());
    }

    @Test
    public void bulbsThatDisagreeAreSetAllOn() throws Exception {
        bridge = Scene.homeWithBulbs(2, 0);
        main = Scene.launch();
        network = DatabaseManager.getInstance().getNetwork();
        // away mode reaches the first bulb only (sent after the session's status poll)
        Scene.await(() -> main.isBridgeConnected() && network.getBulbs().get(1).getBeonUnit().getAcState() != null, 30);
        // Sent to the first bulb only, so the two bulbs disagree; the conflict screen then appears
        // without the user opening security lighting.
        main.getMeshCommunicationManager().getBeonCommunicationManager().getBeonApi().setAwayMode(network.getBulbs().get(0).getDeviceId(), 1);
        Scene.await(() -> Scene.shownScreen(main) instanceof SecurityLightingConflictScreen, 30);
        // All on brings both bulbs to away mode on.
        click(R.id.allOnButton);
        Scene.await(() -> network.getNumberOfBulbsWithACandAwayModeTurnedOn() == 2);
        assertTrue(Scene.shownScreen(main) instanceof SecurityLightingScreen);
    }

    /** F3: away mode goes off while a bulb is unplugged; "All off" reaches it once it is back. */
    @Test
    public void allOffReachesTheBulbThatCameBack() throws Exception {
        SecurityLightingScreen screen = openSecurityLighting(3, false);
        flip(screen.awayModeSwitch);
        Scene.await(() -> network.getNumberOfBulbsWithACandAwayModeTurnedOn() == 3);
        Scene.await(() -> screen.scheduleView.getVisibility() == View.VISIBLE);
        bridge.getBulbs().get(2).setOnline(false);
        flip(screen.awayModeSwitch);
        // the unplugged bulb does not answer and is taken for offline; the others go off
        Scene.await(() -> network.getOfflineBulbs().size() == 1 && !network.isAwayModeTurnedOn(), 30);
        main.onBackPressed();
        assertTrue(Scene.shownScreen(main) instanceof HomeScreenFragment);

        // the router's reload on the way home leaves the away-mode manager with the user's network
        bridge.getBulbs().get(2).setOnline(true);
        main.getMeshCommunicationManager().getBeonCommunicationManager().getBeonApi().getStatus(0);
        Scene.await(() -> Scene.shownScreen(main) instanceof SecurityLightingConflictScreen, 30);
        click(R.id.allOffButton);
        SecurityLightingScreen after = (SecurityLightingScreen) Scene.shownScreen(main);
        // Read from the database manager here, not from the field taken at open, as the router
        // reloaded the network on the way home.
        Scene.await(() -> DatabaseManager.getInstance().getNetwork().getNumberOfBulbsWithACandAwayModeTurnedOn() == 0);
        Scene.await(() -> after.awayModeSwitch.isEnabled() && !after.awayModeSwitch.isChecked());
    }

    private SecurityLightingScreen openSecurityLighting(int bulbs, boolean lastOffline) throws Exception {
        bridge = Scene.homeWithBulbs(bulbs, 0);
        // Index bulbs - 1 is the last bulb, so bulbs must be at least 1.
        bridge.getBulbs().get(bulbs - 1).setOnline(!lastOffline);
        for (BeonBulb bulb : DatabaseManager.getInstance().getNetwork().getBulbs()) {
            // synchronised at set-up, so a bulb coming back needs no synchronisation screen
            bulb.setSyncRequired(false);
        }
        // the developer retry setting (L5) shortens the status poll that finds the offline bulb
        MeshServiceHelper.getInstance().getMeshCommunicationManager().setBleResendInterval(1000);
        main = Scene.launch();
        network = DatabaseManager.getInstance().getNetwork();
        Scene.await(main::isBridgeConnected);
        assertTrue(Scene.shownScreen(main) instanceof HomeScreenFragment);
        click(R.id.security_lighting_button);
        return (SecurityLightingScreen) Scene.shownScreen(main);
    }

    private void click(int id) {
        Scene.shownScreen(main).getView().findViewById(id).performClick();
        Scene.idle();
    }

    /**
     * Touch-down, then click, then idle, so the switch's listener has run and the screen is
     * updated before the caller checks it.
     */
    static void flip(View switchView) {
        switchView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        switchView.performClick();
        Scene.idle();
    }
}
