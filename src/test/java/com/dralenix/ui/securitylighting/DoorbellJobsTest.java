/*
 * Covers the doorbell features: training the bulbs to hear the doorbell, building a doorbell light
 * sequence that is previewed and saved, and the popup shown when the doorbell is heard while away
 * mode is on. home builds a home with the given bulbs, shortens the resend interval, launches and
 * waits for the bridge, setting the fields shared with click. row and name reach into the sequence
 * list by adapter position, so they need that row laid out.
 */
package com.dralenix.ui.securitylighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dralenix.R;
import com.dralenix.Scene;
import com.dralenix.helpers.meshservice.MeshServiceHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.DoorbellIgnoreManager;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.stubs.MeshBridgeStub;
import com.dralenix.stubs.ShadowBridgeGatt;
import com.dralenix.stubs.SimulatedDevice;
import com.dralenix.ui.MainActivity;
import com.dralenix.ui.popupscreen.DoorbellDetectedScreen;
import com.dralenix.ui.training.DoorbellResponseIntro;
import com.dralenix.ui.training.TrainSuccessScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBridgeGatt.class)
public class DoorbellJobsTest {
    private MeshBridgeStub bridge;
    private MainActivity main;
    private MeshNetwork network;

    /** Trains the doorbell, then builds the sequence Bulb 3 (after 5 s), Bulb 1 (6 s later), previews and saves it. */
    @Test
    public void doorbellSequenceIsEditedPreviewedAndSaved() throws Exception {
        home(3);
        click(R.id.security_lighting_button);
        click(R.id.editScheduleButton);
        Scene.await(() -> Scene.shownScreen(main) instanceof DoorbellResponseIntro);
        click(R.id.beginButton);
        click(R.id.begin_training_button);
        // The condition has a side effect: on each poll, every simulated bulb still training hears
        // the doorbell, until the success screen shows or 30 s pass.
        Scene.await(() -> {
            for (SimulatedDevice bulb : bridge.getBulbs()) {
                if (bulb.isTraining()) {
                    bridge.hearDoorbell(bulb);
                }
            }
            return Scene.shownScreen(main) instanceof TrainSuccessScreen;
        }, 30);
        click(R.id.done_button);
        DoorbellSequenceScreen screen = (DoorbellSequenceScreen) Scene.shownScreen(main);
        // Passes when no dialog has been recorded or the latest one is closed, so the warning is
        // checked after any progress dialog is gone.
        Scene.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, screen.emptyListWarning.getVisibility());

        // Each pass opens the picker dialog and taps its first row.
        for (int i = 0; i < 3; i++) {
            click(R.id.add_more_bulbs_btn);
            RecyclerView choices = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
            choices.getChildAt(0).findViewById(R.id.bulb_name).performClick();
            Scene.idle();
        }
        // Bulb 1, Bulb 2, Bulb 3: Bulb 2 is taken out, Bulb 3 moved up, then given 5 seconds
        row(screen, 2, R.id.choose_btn).performClick();
        Scene.idle();
        row(screen, 2, R.id.do_not_use).performClick();
        Scene.idle();
        row(screen, 2, R.id.choose_btn).performClick();
        Scene.idle();
        row(screen, 2, R.id.up_btn).performClick();
        Scene.idle();
        main.onBackPressed();
        Scene.idle();
        row(screen, 1, R.id.wait_seconds).performClick();
        Scene.idle();
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.seconds_picker)).setValue(5);
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        Scene.idle();
        assertEquals("Turn on Bulb 3", name(screen, 1));
        assertEquals("Turn on Bulb 1", name(screen, 2));

        // the preview saves the sequence first, then waits for the doorbell and lights Bulb 3 after 5 s
        click(R.id.try_it_btn);
        // The preview is ready once its helper exists and its first state view is visible.
        Scene.await(() -> screen.doorbellPreviewHelper != null && screen.doorbellPreviewView.findViewById(R.id.doorbell_preview_state_1_view).getVisibility() == View.VISIBLE);
        // The doorbell is heard on the first simulated bulb, which starts the saved sequence.
        bridge.hearDoorbell(bridge.getBulbs().get(0));
        Scene.await(() -> bridge.getBulbs().get(2).getLevel() == 255, 30);
        // Bulb 1 is still off: its turn comes after Bulb 3's 5 s and the 6 s wait that follows.
        assertEquals(0, bridge.getBulbs().get(0).getLevel());
        // Tapping the second state view stops the preview.
        screen.doorbellPreviewView.findViewById(R.id.doorbell_preview_state_2_view).performClick();
        Scene.await(() -> !screen.doorbellPreviewHelper.isStarted());

        BeonBulb first = network.getBulbs().get(0), second = network.getBulbs().get(1), third = network.getBulbs().get(2);
        assertEquals(Integer.valueOf(5), third.getBeonUnit().getDoorbellONDelay());
        // Delays add up along the sequence: 5 s for Bulb 3 plus 6 s more gives 11 for Bulb 1.
        assertEquals(Integer.valueOf(11), first.getBeonUnit().getDoorbellONDelay());
        // The dropped Bulb 2 is stored with an on time of 0.
        assertEquals(Integer.valueOf(0), second.getBeonUnit().getDoorbellONTime());
        main.onBackPressed();
        Scene.idle();
        assertTrue(Scene.shownScreen(main) instanceof SecurityLightingScreen);
    }

    @Test
    public void doorbellHeardWhileAwayShowsThePopupUntilIgnored() throws Exception {
        home(2);
        click(R.id.security_lighting_button);
        SecurityLightingScreen screen = (SecurityLightingScreen) Scene.shownScreen(main);
        AwayModeJobsTest.flip(screen.awayModeSwitch);
        Scene.await(() -> network.getNumberOfBulbsWithACandAwayModeTurnedOn() == 2);
        bridge.hearDoorbell(bridge.getBulbs().get(1));
        Scene.await(() -> Scene.shownScreen(main) instanceof DoorbellDetectedScreen);
        // The popup names the bulb that heard the doorbell, after the detected_on text.
        assertEquals(main.getString(R.string.detected_on) + " Bulb 2",
                ((TextView) Scene.shownScreen(main).getView().findViewById(R.id.bulbNameTextView)).getText().toString());
        // All clear turns on doorbell ignore and goes back to the security lighting screen.
        click(R.id.allClearButton);
        assertTrue(DoorbellIgnoreManager.getInstance().isIgnoreTurnedOn());
        assertTrue(Scene.shownScreen(main) instanceof SecurityLightingScreen);
    }

    private void home(int bulbs) throws Exception {
        bridge = Scene.homeWithBulbs(bulbs, 0);
        // Shorter resend interval, so requests to the simulated bulbs are repeated sooner.
        MeshServiceHelper.getInstance().getMeshCommunicationManager().setBleResendInterval(1000);
        main = Scene.launch();
        network = DatabaseManager.getInstance().getNetwork();
        Scene.await(main::isBridgeConnected);
    }

    private void click(int id) {
        Scene.shownScreen(main).getView().findViewById(id).performClick();
        Scene.idle();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row not laid out, so position must be on
     * screen.
     */
    private static View row(DoorbellSequenceScreen screen, int position, int id) {
        return screen.sequenceList.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String name(DoorbellSequenceScreen screen, int position) {
        return ((TextView) row(screen, position, R.id.bulb_name)).getText().toString();
    }
}
