/*
 * Drives the security lighting schedules under Robolectric: one test checks the Schedule model
 * alone, and two start MainActivity against the simulated bridge that Scene sets up, tap through
 * screens by view id and wait with Scene.await for screens, dialogs or bulb records. Each
 * end-to-end test builds its own home first, and checks bulbs through DatabaseManager's network,
 * where the app keeps what it read from them.
 */
package com.dralenix.ui.securitylighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.dralenix.R;
import com.dralenix.Scene;
import com.dralenix.helpers.meshservice.MeshServiceHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.ReplayInterval;
import com.dralenix.models.beon.Schedule;
import com.dralenix.stubs.MeshBridgeStub;
import com.dralenix.stubs.ShadowBridgeGatt;
import com.dralenix.stubs.SimulatedDevice;
import com.dralenix.ui.MainActivity;
import com.dralenix.ui.customschedule.ActivateScheduleProcessScreen;
import com.dralenix.ui.customschedule.ActivationScheduleFailureScreen;
import com.dralenix.ui.customschedule.BuildScheduleScreen;
import com.dralenix.ui.customschedule.EditScheduleScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBridgeGatt.class)
public class ScheduleJobsTest {

    /** A schedule of one interval from Saturday 22:00 to Sunday 01:00 is lit then, and only then. */
    @Test
    public void intervalOverTheWeeksEndIsLitOnBothSidesOfIt() {
        // Times are seconds from the start of the week: the start 6 * 86400 + 79200 = 597600 is
        // day 6 at 22:00 and the stop 3600 is day 0 at 01:00, so the stop comes before the start
        // and the interval runs over the week's end.
        Schedule schedule = new Schedule(Collections.singletonList(new ReplayInterval(6 * 86400 + 79200, 3600)));
        // One interval given, two entries expected: one on each side of the week's end.
        assertEquals(2, schedule.getReplaySchedule().size());
        // 598400 s is day 6 at 22:13:20, and 1800 s below is day 0 at 00:30, one in each part;
        // 172800 s is day 2 at 00:00, in neither.
        assertTrue(schedule.isActiveAtTime(6 * 86400 + 80000));
        assertTrue(schedule.isActiveAtTime(1800));
        assertFalse(schedule.isActiveAtTime(2 * 86400));
    }

    /** A custom schedule whose writing stopped half way: some days custom (2047), the others learned. */
    @Test
    public void brokenScheduleIsRebuiltAsACustomScheduleOnTheBulb() throws Exception {
        MeshBridgeStub bridge = Scene.homeWithBulbs(2, 0);
        BeonBulb bulb = DatabaseManager.getInstance().getNetwork().getBulbs().get(0);
        // Stored before launch, so the app starts with this record: day 0 from 64800 (18:00) to
        // 82800 (23:00).
        bulb.getBeonUnit().setReplaySchedule(Collections.singletonList(new ReplayInterval(64800, 82800)));
        // Three days scored 2047 and four scored 0 give the mixed record the app must report as
        // broken.
        bulb.getBeonUnit().setReplayScheduleScores(new Integer[]{2047, 2047, 2047, 0, 0, 0, 0});
        bulb.getBeonUnit().setReplayScheduleTimestamp(new Date());
        // A short resend interval lets the write to the offline bulb further down fail within the
        // wait of 30.
        MeshServiceHelper.getInstance().getMeshCommunicationManager().setBleResendInterval(1000);
        MainActivity main = Scene.launch();
        Scene.await(main::isBridgeConnected);
        click(main, R.id.security_lighting_button);
        click(main, R.id.viewScheduleButton);
        assertTrue(Scene.shownScreen(main) instanceof ReplayFragment);
        // the second bulb's schedule is read from the bulb first, then the first bulb's is found broken
        String broken = main.getString(R.string.schedule_is_broken1) + " Bulb 1 " + main.getString(R.string.schedule_is_broken2);
        // Other dialogs can open before it, so the wait matches the exact text built from the two
        // string resources around the bulb's name.
        Scene.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && broken.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 30);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Scene.idle();

        assertTrue(Scene.shownScreen(main) instanceof EditScheduleScreen);
        click(main, R.id.customScheduleCell);
        assertTrue(Scene.shownScreen(main) instanceof BuildScheduleScreen);
        // The first bulb goes offline just before building, so the activation must fail and show
        // the failure screen; back online, trying again must return to the schedule view.
        bridge.getBulbs().get(0).setOnline(false);
        click(main, R.id.buildScheduleButton);
        assertTrue(Scene.shownScreen(main) instanceof ActivateScheduleProcessScreen);
        Scene.await(() -> Scene.shownScreen(main) instanceof ActivationScheduleFailureScreen, 30);

        bridge.getBulbs().get(0).setOnline(true);
        click(main, R.id.tryAgainButton);
        Scene.await(() -> Scene.shownScreen(main) instanceof ReplayFragment, 30);
        // Looked up again by device id so the checks read the record as now stored, not the object
        // taken before the rewrite.
        bulb = DatabaseManager.getInstance().getNetwork().getBulb(bulb.getDeviceId());
        assertTrue(bulb.getBeonUnit().isReplayScheduleCustomized());
        assertFalse(bulb.getBeonUnit().isReplayScheduleBroken());
        // Seven intervals where the broken record had one show the stored schedule was replaced.
        assertEquals(7, bulb.getBeonUnit().getReplaySchedule().size());
    }

    /**
     * F4: a bulb switched on, and two hours later off, through the app is read back as that learned
     * schedule; a bulb never switched has an empty one.
     */
    @Test
    public void switchingIsReadBackAsALearnedSchedule() throws Exception {
        SimulatedDevice lamp = Scene.homeWithBulbs(2, 0).getBulbs().get(0);
        MainActivity main = Scene.launch();
        Scene.await(main::isBridgeConnected);
        click(main, R.id.safety_lighting_button);
        click(main, R.id.lighting_button);
        ListView rows = Scene.shownScreen(main).getView().findViewById(R.id.light_controllers_list);
        // One row per bulb, so the first row holds the first bulb's switch.
        Scene.await(() -> rows.getChildCount() == 2);
        BeonBulb bulb = DatabaseManager.getInstance().getNetwork().getBulbs().get(0);
        rows.getChildAt(0).findViewById(R.id.light_switcher).performClick();
        // Waits for the app's record to show power state 1, on, so the two hours below count from
        // the switch-on.
        Scene.await(() -> Integer.valueOf(1).equals(bulb.getCsrUnit().getPowerState()));
        // Moves the lamp's own clock forward 2 * 3600 = 7200 seconds while the light is on.
        lamp.passTime(2 * 3600);
        rows.getChildAt(0).findViewById(R.id.light_switcher).performClick();
        // This wait is on the lamp itself, so the switch-off has reached the bulb before the
        // schedule is read.
        Scene.await(() -> lamp.getPowerState() == 0);
        main.getSupportFragmentManager().popBackStack();
        Scene.idle();

        click(main, R.id.security_lighting_button);
        click(main, R.id.viewScheduleButton);
        BeonBulb neverSwitched = DatabaseManager.getInstance().getNetwork().getBulbs().get(1);
        // Timestamps on both bulbs show both schedules were read back, so the second bulb's empty
        // schedule is a result, not a read still under way.
        Scene.await(() -> bulb.getBeonUnit().getReplayScheduleTimestamp() != null
                && neverSwitched.getBeonUnit().getReplayScheduleTimestamp() != null, 30);
        assertTrue(neverSwitched.getBeonUnit().getReplaySchedule().isEmpty());
        assertFalse(bulb.getBeonUnit().isReplayScheduleCustomized());
        // Summing the durations checks the total, 7200 seconds, however many intervals hold it.
        int learned = 0;
        for (ReplayInterval interval : bulb.getBeonUnit().getReplaySchedule()) {
            learned += interval.getStopTime() - interval.getStartTime();
        }
        assertEquals(2 * 3600, learned);
    }

    /**
     * Looks the view up on whichever screen is shown now, then runs Scene.idle so the tap's
     * effects are in place before the caller checks.
     */
    private static void click(MainActivity main, int id) {
        Scene.shownScreen(main).getView().findViewById(id).performClick();
        Scene.idle();
    }
}
