/*
 * Checks the router that chooses the shown screen from the stored network and settings. The first
 * test starts from a home with one bulb and stacks one change after another, each kept in place,
 * rerunning the router after each and reading the fragment in the container; because earlier
 * changes stay, each new state must outrank all those before it, so the order of the route calls
 * matters. The second test leaves the app during a key fob search, destroys that activity,
 * launches again in the same process and expects a connection within 10 s.
 */
package com.dralenix.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dralenix.R;
import com.dralenix.Scene;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.KeyFobPromotionManager;
import com.dralenix.managers.SharedPrefsManager;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.stubs.ShadowBridgeGatt;
import com.dralenix.ui.GetStartedScreen;
import com.dralenix.ui.HomeScreenFragment;
import com.dralenix.ui.MainActivity;
import com.dralenix.ui.WelcomeHomeScreen;
import com.dralenix.ui.discovering.KeyfobPromotionScreen;
import com.dralenix.ui.discovering.SearchingKeyfobScreen;
import com.dralenix.ui.discovering.SettingSystemScreen;
import com.dralenix.ui.helpscreens.FeatureOverviewScreen;
import com.dralenix.ui.securitylighting.SecurityLightingScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBridgeGatt.class)
public class RouterJobTest {

    /** B1: each state of the network, set on top of the last, takes the router to its own screen. */
    @Test
    public void eachNetworkStateLandsOnItsScreen() throws InterruptedException {
        Scene.homeWithBulbs(1, 0);
        MainActivity main = Scene.launch();
        Scene.await(main::isBridgeConnected, 20);
        assertEquals(HomeScreenFragment.class, Scene.shownScreen(main).getClass());
        // Welcome-home is switched on for the stored bulbs; it is the first, lowest state checked.
        main.getWelcomeHomeManager().turnOn(main.getMeshNetwork().getBulbs(), main.getMeshCommunicationManager().getCsrCommunicationManager(),
                main.getMeshCommunicationManager().getBeonCommunicationManager());
        // No change: the welcome-home state already set is what the router must find.
        route(main, WelcomeHomeScreen.class, n -> { });
        route(main, SecurityLightingScreen.class, n -> n.getBulbs().get(0).getBeonUnit().setAwayMode(1));
        route(main, FeatureOverviewScreen.class, n -> SharedPrefsManager.getInstance().setShowHelpVideoIsRequired(true));
        route(main, RegisterPurchaseFragment.class, n -> n.setPurchasedAt(""));
        route(main, KeyfobPromotionScreen.class, n -> KeyFobPromotionManager.getInstance().setShowPromotionIsRequired(true));
        route(main, LocateBulbsScreen.class, n -> n.getBulbs().get(0).setRenamedByUser(false));
        route(main, TestNetworkFailedFragment.class, n -> n.setNetworkTestResult(MeshNetwork.NETWORK_TEST_RESULT_FAILED));
        route(main, TestNetworkFragment.class, n -> n.setNetworkTestResult(MeshNetwork.NETWORK_TEST_RESULT_NOT_TESTED));
        route(main, ScrewBulbsScreen.class, n -> SharedPrefsManager.getInstance().setScrewBulbsScreenRequired(true));
        route(main, SettingSystemScreen.class, n -> n.getBulbs().get(0).setInitRequired(true));
        // Removing the only bulb leaves an empty network, which outranks every state set above and
        // leads back to get started.
        route(main, GetStartedScreen.class, n -> n.removeDevice(n.getBulbs().get(0).getDeviceId()));
    }

    /** B1 again in the same process, after the app was left during a key fob search: it connects at once. */
    @Test
    public void launchAgainAfterLeavingASearchConnects() throws InterruptedException {
        Scene.homeWithBulbs(1, 0);
        // Built with an ActivityController instead of Scene.launch so it can be paused, stopped
        // and destroyed while the search screen is up.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        Scene.await(left.get()::isBridgeConnected, 20);
        left.get().findViewById(R.id.add_new_device_button).performClick();
        Scene.idle();
        Scene.shownScreen(left.get()).getView().findViewById(R.id.add_keyfob).performClick();
        assertEquals(SearchingKeyfobScreen.class, Scene.shownScreen(left.get()).getClass());
        // Torn down in lifecycle order while the key fob search is still shown.
        left.pause().stop().destroy();

        MainActivity main = Scene.launch();
        // Half the 20 s wait allowed for a first connection.
        Scene.await(main::isBridgeConnected, 10);
        assertEquals(HomeScreenFragment.class, Scene.shownScreen(main).getClass());
    }

    /** Changes the stored network, then runs the router again. */
    private static void route(MainActivity main, Class<?> screen, Consumer<MeshNetwork> change) {
        // The change is made on the live network object and only then written by update, so the
        // router sees it.
        change.accept(DatabaseManager.getInstance().getNetwork());
        DatabaseManager.getInstance().update();
        // Reruns the router against the stored state.
        main.showNavigationManagerScreen();
        // bounded: the away-mode screen animates without end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Reads the fragment in the container directly, so the check covers exactly what the
        // router placed there.
        assertEquals(screen, main.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container).getClass());
    }
}
