/*
 * Covers the app's background work: the mesh service bound for the launcher's lifetime, push
 * messages from helpshift, push token registration and refresh, and a change that reaches a fresh
 * login through the server. Several checks count lines the app logs under the Crashlytics tag
 * rather than inspecting the support helper directly. The bridge's Bluetooth link runs through the
 * ShadowBridgeGatt shadow, and Scene sets up the home.
 */
package com.dralenix.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dralenix.Scene;
import com.dralenix.helpers.meshservice.MeshServiceHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.SharedPrefsManager;
import com.dralenix.managers.UserManager;
import com.dralenix.managers.UserManagerTest;
import com.dralenix.stubs.ShadowBridgeGatt;
import com.dralenix.ui.MainActivity;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.android.gms.iid.InstanceID;
import com.google.android.gms.iid.InstanceIDListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBridgeGatt.class)
public class BackgroundServicesJobsTest {

    /**
     * Counts log entries under the Crashlytics tag whose message contains the given text,
     * including every entry logged earlier in the same test.
     */
    private static long logged(String line) {
        return ShadowLog.getLogsForTag("Crashlytics").stream().filter(item -> item.msg.contains(line)).count();
    }

    /** M1: the launcher binds the mesh service and connects; leaving it shuts the service down and unbinds it. */
    @Test
    public void meshServiceLivesWithTheLauncher() throws Exception {
        Scene.homeWithBulbs(1, 0);
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        Scene.await(launcher.get()::isBridgeConnected);
        // Exactly one service binding exists while the launcher runs.
        assertEquals(1, shadowOf(Scene.app()).getBoundServiceConnections().size());
        launcher.pause().stop().destroy();
        // Teardown is asynchronous, so the test waits for the binding list to empty before
        // checking that the helper dropped both the service and the connection.
        Scene.await(() -> shadowOf(Scene.app()).getBoundServiceConnections().isEmpty());
        assertNull(MeshServiceHelper.getInstance().getMeshService());
        assertFalse(MeshServiceHelper.getInstance().isBridgeConnected());
    }

    /** M2: only a push from helpshift is handed to the support helper. */
    @Test
    public void helpshiftPushReachesTheSupportHelper() {
        Intent push = new Intent(GcmListenerService.ACTION_RECEIVE).putExtra("from", "sender").putExtra("origin", "helpshift").putExtra("message", "reply");
        // Two pushes are started with different start ids: this one from helpshift, and a copy
        // whose origin is changed to another value. The test expects only the first to be logged.
        Robolectric.buildService(DralenixGcmListenerService.class, push).create().startCommand(0, 1);
        Robolectric.buildService(DralenixGcmListenerService.class, new Intent(push).putExtra("origin", "other")).create().startCommand(0, 2);
        assertEquals(1, logged("push: "));
        // The single logged push names helpshift as its origin, so the push with the other origin
        // produced no log line.
        assertEquals(1, logged("origin=helpshift"));
    }

    /** M4 at start and M3: a refreshed token is registered with the support helper and stored. */
    @Test
    public void refreshedTokenIsRegisteredAndStored() throws Exception {
        // The application starts the registration service when it comes up, so that service is the
        // next one started before any screen opens.
        Intent register = shadowOf(Scene.app()).getNextStartedService();
        assertEquals(GCMRegisterService.class.getName(), register.getComponent().getClassName());
        // handleIntent runs the intent service's work on the test thread, which stores the first
        // token.
        Robolectric.buildIntentService(GCMRegisterService.class, register).handleIntent();
        String first = SharedPrefsManager.getInstance().getGCMToken();
        assertNotNull(first);

        // Play services drop the old token and ask the app to refresh
        InstanceID.getInstance(Scene.app()).deleteToken("YOUR_GCM_SENDER_ID", "GCM");
        DralenixInstanceIDListenerService listener = Robolectric.buildService(DralenixInstanceIDListenerService.class,
                new Intent(InstanceIDListenerService.ACTION_INSTANCE_ID)).create().startCommand(0, 1).get();
        // The listener answers the refresh by starting the registration service again, and the
        // test runs that service by hand.
        Robolectric.buildIntentService(GCMRegisterService.class, shadowOf(listener).getNextStartedService()).handleIntent();
        assertNotEquals(first, SharedPrefsManager.getInstance().getGCMToken());
        // There is one registration log line per token: one for the token at start and one for the
        // token after the refresh.
        assertEquals(2, logged("device token registered"));
    }

    /** M6: a change saved on one install comes to another install of the same user through the server. */
    @Test
    public void changeReachesAnotherInstallThroughTheServer() throws Exception {
        Scene.homeWithBulbs(1, 0);
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        Scene.await(launcher.get()::isBridgeConnected);
        // The rename is made on the local network and saved, and pausing the launcher then starts
        // the remote sync that the test waits out.
        DatabaseManager.getInstance().getNetwork().getBulbs().get(0).setName("Porch");
        DatabaseManager.getInstance().update();
        launcher.pause();
        Scene.await(() -> !DatabaseManager.getInstance().isRemoteSynchronizationInProcess());

        // Logging out clears the local network, so the renamed bulb seen after logging back in can
        // only have come from the server.
        UserManager.getInstance().logout(true);
        assertTrue(DatabaseManager.getInstance().getNetwork().getBulbs().isEmpty());
        assertNull(UserManagerTest.await(cb -> UserManager.getInstance().login(Scene.app(), Scene.EMAIL, Scene.PASSWORD, cb)));
        assertEquals("Porch", DatabaseManager.getInstance().getNetwork().getBulbs().get(0).getName());
    }
}
