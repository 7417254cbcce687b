/*
 * Drives the steps that follow bulb set-up through the real screens, against a stubbed mesh bridge
 * and a stubbed config server. Each test first calls launch, which stores a home whose bulbs are
 * already added, raises every post-set-up flag again, starts MainActivity and waits for the
 * bridge; this sets the bridge and main fields that the tests and click then use, so launch must
 * come first. Each click idles the main looper, so the next screen is shown before the assertions
 * run. The before and after hooks move Rx computation timers onto the main looper's clock and
 * back.
 */
package com.dralenix.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dralenix.R;
import com.dralenix.Scene;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.KeyFobPromotionManager;
import com.dralenix.managers.SharedPrefsManager;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.stubs.MeshBridgeStub;
import com.dralenix.stubs.ParseServerStub;
import com.dralenix.stubs.ShadowBridgeGatt;
import com.dralenix.ui.HomeScreenFragment;
import com.dralenix.ui.MainActivity;
import com.dralenix.ui.discovering.KeyfobPromotionScreen;
import com.dralenix.ui.helpscreens.FeatureOverviewScreen;
import com.dralenix.ui.helpscreens.VideoScreen;
import com.parse.ParseConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBridgeGatt.class)
public class OnboardingStepsTest {
    /**
     * Kept so a test can take bulbs on and off line, or the whole bridge out of range, after
     * launch.
     */
    private MeshBridgeStub bridge;
    private MainActivity main;

    /** The screens' Rx timers run on the paused main looper's clock. */
    @Before
    public void timersOnMainClock() {
        // Every computation-scheduler request is answered with the main looper, so the screens'
        // delays fire only when a test idles or advances that looper.
        RxJavaHooks.setOnComputationScheduler(s -> AndroidSchedulers.from(Looper.getMainLooper()));
    }

    @After
    public void realTimers() {
        // Removes the hook so later tests get the normal computation scheduler again.
        RxJavaHooks.reset();
    }

    /** C8, C9 passed, C10, C11, C12, C13: the steps after setting up, each taking the router to the next. */
    @Test
    public void stepsAfterSetupLeadHome() throws Exception {
        // Set on the stub and fetched before launch, so the value is already loaded when the video
        // is opened near the end; the intent's extra is checked against the same string.
        ParseServerStub.setConfig("featureOverviewVideo", "https://video.example/overview.mp4");
        ParseConfig.get();
        launch(2, false);
        assertEquals(ScrewBulbsScreen.class, Scene.shownScreen(main).getClass());
        click(R.id.startTestButton);
        Scene.await(() -> Scene.shownScreen(main) instanceof NetworkTestPassedFragment);
        assertEquals(MeshNetwork.NETWORK_TEST_RESULT_PASSED, network().getNetworkTestResult().intValue());

        click(R.id.nextButton);
        assertEquals(LocateBulbsScreen.class, Scene.shownScreen(main).getClass());
        ListView bulbs = Scene.shownScreen(main).getView().findViewById(R.id.devicesList);
        // Waits until the first bulb has reported its AC state before its row's locate button is
        // tapped.
        Scene.await(() -> network().getBulbs().get(0).getBeonUnit().getAcState() != null);
        bulbs.getChildAt(0).findViewById(R.id.locateButton).performClick();
        // Advances the paused main clock by one second so the timers that locate posted can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A located bulb shows up on the simulated device as full level 255.
        Scene.await(() -> bridge.getBulbs().get(0).getLevel() == 255);
        bulbs.getChildAt(0).findViewById(R.id.bulbNameTextView).performClick();
        // The rename dialog is not a screen, so it is taken as the latest dialog Robolectric
        // recorded.
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.newNameEditText)).setText("Porch");
        rename.findViewById(R.id.rename_bulb_button).performClick();
        click(R.id.nextButton);
        assertTrue(network().getBulbs().stream().anyMatch(bulb -> "Porch".equals(bulb.getName())));
        assertFalse(network().isSomeBulbsAreOnlineAndNotRenamed());

        assertEquals(KeyfobPromotionScreen.class, Scene.shownScreen(main).getClass());
        // Not now must both clear the promotion flag and let the router move on to the purchase
        // screen.
        click(R.id.notNowButton);
        assertFalse(KeyFobPromotionManager.getInstance().isShowKeyFobPromotionIsRequired());
        assertEquals(RegisterPurchaseFragment.class, Scene.shownScreen(main).getClass());
        click(R.id.amazon);
        assertEquals("Amazon", network().getPurchasedAt());

        assertEquals(FeatureOverviewScreen.class, Scene.shownScreen(main).getClass());
        click(R.id.fakeVideo);
        // The video screen is an activity; Robolectric records the intent instead of starting it,
        // so the target class and URL extra are read from it.
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoScreen.class.getName(), video.getComponent().getClassName());
        assertEquals("https://video.example/overview.mp4", video.getStringExtra(VideoScreen.VIDEO_URL_KEY));
        click(R.id.gotItButton);
        assertEquals(HomeScreenFragment.class, Scene.shownScreen(main).getClass());
    }

    /** C9: with a bulb offline the test does not pass; with the bridge lost it fails; skipping stores 0. */
    @Test
    public void networkTestNotPassedFailedAndSkipped() throws Exception {
        // The last of the two bulbs is offline, so the network test cannot pass.
        launch(2, true);
        click(R.id.startTestButton);
        Scene.await(() -> Scene.shownScreen(main) instanceof TestNetworkNotPassedFragment, 30);

        // The offline bulb comes back but the bridge goes out of range, so the retry ends as
        // failed rather than not passed.
        bridge.getBulbs().get(1).setOnline(true);
        bridge.setInRange(false);
        click(R.id.testAgain);
        Scene.await(() -> Scene.shownScreen(main) instanceof TestNetworkFailedFragment, 30);
        click(R.id.skipTest);
        assertEquals(MeshNetwork.NETWORK_TEST_RESULT_SKIPPED, network().getNetworkTestResult().intValue());
    }

    /** Bulbs just set up: the screw-bulbs flag, the test pending, not renamed, promotion, purchase and video due. */
    private void launch(int bulbs, boolean lastOffline) throws InterruptedException {
        bridge = Scene.homeWithBulbs(bulbs, 0);
        // Index bulbs - 1 is the last bulb, so bulbs must be at least 1.
        bridge.getBulbs().get(bulbs - 1).setOnline(!lastOffline);
        for (BeonBulb bulb : network().getBulbs()) {
            bulb.setRenamedByUser(false);
        }
        network().setDefaultValues();
        SharedPrefsManager.getInstance().setScrewBulbsScreenRequired(true);
        SharedPrefsManager.getInstance().setShowHelpVideoIsRequired(true);
        KeyFobPromotionManager.getInstance().setShowPromotionIsRequired(true);
        // Stores every change before the activity starts, so the router reads them on its first
        // run.
        DatabaseManager.getInstance().update();
        main = Scene.launch();
        Scene.await(main::isBridgeConnected, 20);
    }

    /**
     * Looked up on each call, so assertions read whatever network the database manager holds at
     * that moment.
     */
    private static MeshNetwork network() {
        return DatabaseManager.getInstance().getNetwork();
    }

    private void click(int id) {
        Scene.shownScreen(main).getView().findViewById(id).performClick();
        // Runs the main-looper work the click posted, so the shown screen is current for the next
        // line.
        Scene.idle();
    }
}
