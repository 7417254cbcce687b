package com.dralenix.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dralenix.R;
import com.dralenix.Scene;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.stubs.MeshBridgeStub;
import com.dralenix.stubs.ShadowBridgeGatt;
import com.dralenix.ui.GetStartedScreen;
import com.dralenix.ui.MainActivity;
import com.dralenix.ui.discovering.BulbsPreparingScreen;
import com.dralenix.ui.discovering.ChooseDeviceTypeScreen;
import com.dralenix.ui.discovering.CompleteDiscoveryScreen;
import com.dralenix.ui.discovering.DeviceDiscoverScreen;
import com.dralenix.ui.discovering.DeviceDiscoverScreenUserMode;
import com.dralenix.ui.discovering.MissingDeviceScreen;
import com.dralenix.ui.discovering.SettingSystemScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBridgeGatt.class)
public class AddBulbsJobTest {

    /** The screens' Rx timers (20 s discovery windows) run on the paused main looper's clock. */
    @Before
    public void timersOnMainClock() {
        RxJavaHooks.setOnComputationScheduler(s -> AndroidSchedulers.from(Looper.getMainLooper()));
    }

    @After
    public void realTimers() {
        RxJavaHooks.reset();
    }

    /**
     * C1, C2, C4 (user mode), C6, C7: a new user's bulbs, one of them coming into range 5 s into the
     * search, are found, added and set up beside a key fob, then Next goes on. The search and the
     * requests' timeouts run in real time, as the user sees them.
     */
    @Test
    public void newUserFindsAddsAndSetsUpBulbs() throws InterruptedException {
        RxJavaHooks.reset();
        Scene.signUp();
        MeshBridgeStub bridge = MeshBridgeStub.install(Scene.app(), 3, 1);
        bridge.getBulbs().get(2).setOnline(false);
        MainActivity main = Scene.launch();
        assertEquals(GetStartedScreen.class, Scene.shownScreen(main).getClass());
        click(main, R.id.get_started_button);
        assertEquals(BulbsPreparingScreen.class, Scene.shownScreen(main).getClass());
        click(main, R.id.add_new_bulb_button);
        Scene.await(() -> Scene.shownScreen(main) instanceof DeviceDiscoverScreenUserMode, 20);
        long searchStart = System.currentTimeMillis();
        Scene.await(() -> System.currentTimeMillis() - searchStart >= 5000);
        bridge.getBulbs().get(2).setOnline(true);
        Scene.await(() -> DatabaseManager.getInstance().getNetwork().getBulbs().size() == 3, 40);
        Scene.await(() -> Scene.shownScreen(main) instanceof SettingSystemScreen);
        Scene.await(() -> Scene.shownScreen(main) instanceof CompleteDiscoveryScreen);
        assertFalse(DatabaseManager.getInstance().getNetwork().isSomeBulbsAreNotInitialized());
        click(main, R.id.nextButton);
        assertEquals(ScrewBulbsScreen.class, Scene.shownScreen(main).getClass());
    }

    /** C3, C2 (five touches make a developer), C4 developer mode: the user picks the bulb to add. */
    @Test
    public void developerPicksTheBulbToAdd() throws InterruptedException {
        Scene.homeWithBulbs(1, 1);
        MainActivity main = Scene.launch();
        Scene.await(main::isBridgeConnected, 20);
        click(main, R.id.add_new_device_button);
        assertEquals(ChooseDeviceTypeScreen.class, Scene.shownScreen(main).getClass());
        click(main, R.id.add_bulbs);
        View icon = Scene.shownScreen(main).getView().findViewById(R.id.insertSmartModuleIcon);
        for (int i = 0; i < 5; i++) {
            icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Scene.idle();
        assertTrue(DatabaseManager.getInstance().isDeveloper());
        click(main, R.id.add_new_bulb_button);
        assertEquals(DeviceDiscoverScreen.class, Scene.shownScreen(main).getClass());
        ListView found = Scene.shownScreen(main).getView().findViewById(R.id.devices_list);
        Scene.await(() -> found.getCount() == 1);
        found.performItemClick(null, 0, 0);
        Scene.await(() -> DatabaseManager.getInstance().getNetwork().getBulbs().size() == 2);
        jump(20);
        Scene.await(() -> Scene.shownScreen(main) instanceof SettingSystemScreen);
    }

    /** C5: with no new bulb in range the search ends on the missing-device screen; search again starts over. */
    @Test
    public void noBulbFoundShowsMissingDevice() throws InterruptedException {
        Scene.homeWithBulbs(1, 0);
        MainActivity main = Scene.launch();
        Scene.await(main::isBridgeConnected, 20);
        click(main, R.id.add_new_device_button);
        click(main, R.id.add_bulbs);
        click(main, R.id.add_new_bulb_button);
        jump(20);
        assertEquals(MissingDeviceScreen.class, Scene.shownScreen(main).getClass());
        click(main, R.id.search_bulbs);
        assertEquals(DeviceDiscoverScreenUserMode.class, Scene.shownScreen(main).getClass());
    }

    /** C6, C7: a bulb that drops out during set-up leads to the init error screen; Next sets it up again. */
    @Test
    public void failedSetUpIsRetriedFromTheInitErrorScreen() throws InterruptedException {
        MeshBridgeStub bridge = Scene.homeWithBulbs(1, 0);
        DatabaseManager.getInstance().getNetwork().getBulbs().get(0).setInitRequired(true);
        DatabaseManager.getInstance().update();
        bridge.getBulbs().get(0).setOnline(false);
        MainActivity main = Scene.launch();
        assertEquals(SettingSystemScreen.class, Scene.shownScreen(main).getClass());
        Scene.await(main::isBridgeConnected, 20);
        jump(20);
        assertEquals(UnexpectedInitErrorScreen.class, Scene.shownScreen(main).getClass());
        bridge.getBulbs().get(0).setOnline(true);
        click(main, R.id.nextButton);
        assertEquals(SettingSystemScreen.class, Scene.shownScreen(main).getClass());
        Scene.await(() -> !DatabaseManager.getInstance().getNetwork().isSomeBulbsAreNotInitialized());
        jump(4);
        assertEquals(CompleteDiscoveryScreen.class, Scene.shownScreen(main).getClass());
    }

    static void click(MainActivity main, int id) {
        Scene.shownScreen(main).getView().findViewById(id).performClick();
        Scene.idle();
    }

    /** Moves the main clock on in 100 ms steps, letting the other threads run between them. */
    static void jump(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
