package com.dralenix;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.SharedPrefsManager;
import com.dralenix.managers.UserManager;
import com.dralenix.managers.UserManagerTest;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.stubs.MeshBridgeStub;
import com.dralenix.stubs.SimulatedDevice;
import com.dralenix.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The state a job test starts from: a signed-in user, the bridge stand-in in range, and bulbs that
 * are already in the user's network, set up and named, so that the launcher lands on the home screen (test passed, purchase registered, help video seen).
 * Tests that use the bridge run with @Config(shadows = ShadowBridgeGatt.class).
 */
public final class Scene {
    public static final String EMAIL = "ann@example.com";
    public static final String PASSWORD = "secret1";

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void signUp() throws InterruptedException {
        assertNull(UserManagerTest.await(cb -> UserManager.getInstance().signup(app(), EMAIL, PASSWORD, cb)));
    }

    /** Signs up, puts the bridge in range and adds its first {@code bulbs} to the network as set-up bulbs. */
    public static MeshBridgeStub homeWithBulbs(int bulbs, int unassociated) throws InterruptedException {
        return homeWithBulbs(bulbs, unassociated, 0);
    }

    /** The same with this many new key fobs in range too. */
    public static MeshBridgeStub homeWithBulbs(int bulbs, int unassociated, int keyFobs) throws InterruptedException {
        signUp();
        MeshBridgeStub bridge = MeshBridgeStub.install(app(), bulbs + unassociated, keyFobs);
        MeshNetwork network = DatabaseManager.getInstance().getNetwork();
        for (int i = 0; i < bulbs; i++) {
            SimulatedDevice device = bridge.getBulbs().get(i);
            BeonBulb bulb = new BeonBulb();
            bulb.setDefaultValues();
            bulb.setUuid(device.getUuid().toString().toUpperCase());
            bulb.setUuidHash(device.getUuid().hashCode() & 0x7FFFFFFF);
            bulb.setDeviceId(DatabaseManager.getInstance().generateNewId());
            bulb.setName("Bulb " + (i + 1));
            bulb.setInitRequired(false);
            bulb.setSyncRequired(false);
            bulb.setRenamedByUser(true);
            device.join(network.getPasskey(), bulb.getDeviceId());
            network.addDevice(bulb);
        }
        network.setNetworkTestResult(MeshNetwork.NETWORK_TEST_RESULT_PASSED);
        network.setPurchasedAt("other");
        SharedPrefsManager.getInstance().setShowHelpVideoIsRequired(false);
        DatabaseManager.getInstance().update();
        return bridge;
    }

    public static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static Fragment shownScreen(FragmentActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits as below for at most 30 s: what a test waits for comes over Bluetooth, on real threads. */
    public static void await(BooleanSupplier condition) {
        await(condition, 30);
    }

    /**
     * Lets the Bluetooth, dispatcher and timer threads run while the main clock moves on, until the
     * condition holds, bounded by wall-clock seconds.
     */
    public static void await(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }
}
