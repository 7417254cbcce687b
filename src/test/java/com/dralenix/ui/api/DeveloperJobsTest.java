/*
 * Robolectric tests of the developer screens reached from the home screen. They cover the list of
 * API requests read from three asset files, running one request against a simulated bulb,
 * associating devices by hand, a repeated welcome-home run, retry settings and onboarding flags.
 * openRequestList() builds a home with a bridge stub, waits for the link, and walks the add-device
 * path to switch developer mode on before opening the request list; every test but the last starts
 * there. view() and click() act on whatever screen is shown at the moment of the call. Checks read
 * the stub's bulbs, toasts, dialogs, the transport layer by reflection, the database manager and
 * the server stub.
 */
package com.dralenix.ui.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dralenix.R;
import com.dralenix.Scene;
import com.dralenix.api.messages.beon.WelcomeHomeMessage;
import com.dralenix.helpers.meshservice.MeshServiceHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.SharedPrefsManager;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.stubs.MeshBridgeStub;
import com.dralenix.stubs.ParseServerStub;
import com.dralenix.stubs.ShadowBridgeGatt;
import com.dralenix.stubs.SimulatedDevice;
import com.dralenix.ui.HomeScreenFragment;
import com.dralenix.ui.MainActivity;
import com.dralenix.ui.discovering.BulbsPreparingScreen;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBridgeGatt.class)
public class DeveloperJobsTest {

    /**
     * Bridge stub set by openRequestList(); its bulbs are the devices the checks read.
     */
    private MeshBridgeStub bridge;
    /**
     * The launcher; view() and click() find views in its shown screen, so it must be set before
     * either is used.
     */
    private MainActivity main;

    /** Home screen, then add device -> bulbs -> five touches on the icon -> "To be" -> back home -> API button. */
    private ListView openRequestList(int unassociated) throws Exception {
        // The count passed in is non-zero only in devicesAreAssociatedByHand, which then finds two
        // devices to associate.
        bridge = Scene.homeWithBulbs(2, unassociated);
        main = Scene.launch();
        Scene.await(main::isBridgeConnected);
        click(R.id.add_new_device_button);
        click(R.id.add_bulbs);
        assertTrue(Scene.shownScreen(main) instanceof BulbsPreparingScreen);
        View icon = view(R.id.insertSmartModuleIcon);
        // Five touch-down events in a row on the icon; the dialog they bring up is then confirmed
        // with its positive button.
        for (int i = 0; i < 5; i++) {
            icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two backs lead from the bulbs screen to the home screen, where the API button must now
        // be visible.
        main.onBackPressed();
        Scene.idle();
        main.onBackPressed();
        assertTrue(Scene.shownScreen(main) instanceof HomeScreenFragment);
        assertEquals(View.VISIBLE, view(R.id.api_button).getVisibility());
        click(R.id.api_button);
        assertTrue(Scene.shownScreen(main) instanceof ApiRequestsListFragment);
        return (ListView) view(R.id.api_requests_list_view);
    }

    /** L1: the list of the three asset files; the crash button crashes. */
    @Test
    public void developerSwitchOpensTheRequestsOfTheThreeAssets() throws Exception {
        ListView list = openRequestList(0);
        // the header row, three titles, 13 + 19 + 10 requests
        assertEquals(46, list.getAdapter().getCount());
        // Index 15 is the second title: the header is at 0, the first title at 1, and its 13
        // requests at 2 to 14.
        assertEquals("Beon Api", ((IApiListItem) list.getAdapter().getItem(15)).getName());
        // Index 45 is the last row, 46 minus 1, so it holds the final request of the third file.
        assertEquals("cancelAlarmTraining", ((IApiListItem) list.getAdapter().getItem(45)).getName());
        try {
            // AssertionError is an Error, not a RuntimeException. If the click returns normally,
            // the error passes the catch and fails the test.
            view(R.id.crashApp).performClick();
            throw new AssertionError("the crash button did not crash");
        } catch (RuntimeException expected) {
        }
    }

    /** L2 */
    @Test
    public void requestRunsWithItsParametersAndShowsTheResponseAndTheMeshLog() throws Exception {
        ListView list = openRequestList(0);
        // setLightLevel: the header row, the CSR title, then the fifth request
        shadowOf(list).performItemClick(6);
        assertTrue(Scene.shownScreen(main) instanceof ExecuteApiRequestFragment);
        ViewGroup parameters = (ViewGroup) view(R.id.parameters_list_root);
        // The second bulb of the home; its device id and the level 77 go into the first two
        // parameter fields, in that order.
        SimulatedDevice bulb = bridge.getBulbs().get(1);
        ((EditText) parameters.getChildAt(0)).setText(String.valueOf(bulb.getDeviceId()));
        ((EditText) parameters.getChildAt(1)).setText("77");
        click(R.id.execute_api_request_button);
        // Waits until the bulb itself is at level 77 and the response dialog shows that level.
        Scene.await(() -> bulb.getLevel() == 77 && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("lightLevel: 77"));
        // The mesh log must show a separator line followed by a device id.
        assertTrue(((EditText) view(R.id.log_stream_EditText)).getText().toString().contains("------\ndeviceId: "));
    }

    /** L3: two devices associated by hand get two ids. */
    @Test
    public void devicesAreAssociatedByHand() throws Exception {
        openRequestList(2);
        click(R.id.associateDevice);
        ListView devices = (ListView) view(R.id.devicesList);
        // The list fills over time as the devices are found, so the count is waited for.
        Scene.await(() -> devices.getAdapter().getCount() == 2);
        SimulatedDevice first = bridge.getBulbs().get(2);
        SimulatedDevice second = bridge.getBulbs().get(3);
        shadowOf(devices).performItemClick(0);
        // Each association ends in a toast, so the toast count shows when the first one has
        // finished before the second row is clicked.
        Scene.await(() -> ShadowToast.shownToastCount() == 1);
        shadowOf(devices).performItemClick(1);
        Scene.await(() -> ShadowToast.shownToastCount() == 2);
        // The two devices must get different ids, and the toast must name the second one's id.
        assertNotEquals(first.getDeviceId(), second.getDeviceId());
        assertTrue(ShadowToast.showedToast("Device is associated. DeviceId: " + second.getDeviceId()));
    }

    /** L4 */
    @Test
    public void stressTestSendsWelcomeHomeToEveryBulbInTurn() throws Exception {
        openRequestList(0);
        click(R.id.testBulbsCrashing);
        // A concurrent set, because messages may be delivered off the test thread; it collects the
        // device id of each bulb that answered with a welcome-home message.
        Set<Integer> answered = new ConcurrentSkipListSet<>();
        main.getMeshCommunicationManager().observableForAllMessages().filter(m -> m instanceof WelcomeHomeMessage)
                .subscribe(m -> answered.add(m.getDeviceId()));
        ((EditText) view(R.id.delayEditText)).setText("300");
        click(R.id.setWelcomeHomeWithDelay);
        // The button is disabled while the run goes on and is enabled again when it ends.
        assertFalse(view(R.id.setWelcomeHomeWithDelay).isEnabled());
        // The run is done when both bulbs have answered and the button is enabled again.
        Scene.await(() -> answered.size() == 2 && view(R.id.setWelcomeHomeWithDelay).isEnabled());
        assertTrue(answered.contains(bridge.getBulbs().get(1).getDeviceId()));
    }

    /** L5 */
    @Test
    public void retrySettingsReachTheMeshService() throws Exception {
        openRequestList(0);
        click(R.id.retrySettingsButton);
        EditText count = (EditText) view(R.id.retryCountEditText);
        // The retry count field starts at 2.
        assertEquals("2", count.getText().toString());
        count.setText("4");
        ((EditText) view(R.id.retryIntervalEditText)).setText("2500");
        main.onBackPressed();
        assertTrue(Scene.shownScreen(main) instanceof ApiRequestsListFragment);
        // The transport layer's singleton and its default retries and timeout are not accessible
        // from here, so they are reached by reflection with setAccessible.
        Class<?> transport = Class.forName("com.calterex.internal.mesh_le.TransportLayer");
        Method instance = transport.getDeclaredMethod("getInstance");
        Method retries = transport.getDeclaredMethod("getDefaultRetries");
        Method timeout = transport.getDeclaredMethod("getDefaultTimeout");
        instance.setAccessible(true);
        retries.setAccessible(true);
        timeout.setAccessible(true);
        Object layer = instance.invoke(null);
        // the service takes one retry less than the count, as when it is bound
        assertEquals(3, retries.invoke(layer));
        // The typed interval of 2500 becomes the default timeout, read back as a long.
        assertEquals(2500L, timeout.invoke(layer));
    }

    /** L5, L6: leaving a settings field empty or with a lone minus sign keeps the value it had. */
    @Test
    public void settingsThatAreNotNumbersKeepTheirValues() throws Exception {
        openRequestList(0);
        click(R.id.retrySettingsButton);
        ((EditText) view(R.id.retryCountEditText)).setText("");
        ((EditText) view(R.id.retryIntervalEditText)).setText("2500");
        // Leaving the screen saves the fields: the empty count keeps its value of 2, while the
        // interval takes 2500.
        main.onBackPressed();
        assertTrue(Scene.shownScreen(main) instanceof ApiRequestsListFragment);
        assertEquals(Integer.valueOf(2), MeshServiceHelper.getInstance().getMeshCommunicationManager().getBleRetryCount());
        assertEquals(Integer.valueOf(2500), MeshServiceHelper.getInstance().getMeshCommunicationManager().getBleResendInterval());

        click(R.id.onboardingFlowParametersButton);
        ((EditText) view(R.id.networkTestResultEditText)).setText("-");
        // A lone minus sign is not a number either, so the network test result keeps its value of
        // 1.
        main.onBackPressed();
        Scene.idle();
        assertTrue(Scene.shownScreen(main) instanceof ApiRequestsListFragment);
        assertEquals(Integer.valueOf(1), DatabaseManager.getInstance().getNetwork().getNetworkTestResult());
    }

    /** L6 */
    @Test
    public void onboardingFlagsAreKeptLocallyAndOnTheServer() throws Exception {
        openRequestList(0);
        click(R.id.onboardingFlowParametersButton);
        EditText result = (EditText) view(R.id.networkTestResultEditText);
        // The network test result field starts at 1; a negative value that parses, -2, is then
        // accepted.
        assertEquals("1", result.getText().toString());
        result.setText("-2");
        // These two buttons mark the first bulb as not renamed by the user and empty the purchase
        // date, as checked below.
        click(R.id.setAllBulbsNotRenamed);
        click(R.id.removePurchaseInfo);
        main.onBackPressed();
        Scene.idle();
        MeshNetwork network = DatabaseManager.getInstance().getNetwork();
        assertEquals(Integer.valueOf(-2), network.getNetworkTestResult());
        assertEquals("", network.getPurchasedAt());
        assertFalse(network.getBulbs().get(0).isRenamedByUser());
        // the app goes to the background and is started anew: the result set on the screen is kept
        // locally and on the server
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        // Pausing the launcher starts a sync to the server; the checks wait until it is no longer
        // running.
        Scene.await(() -> !DatabaseManager.getInstance().isRemoteSynchronizationInProcess());
        // Clearing the manager's static instance makes the next getInstance() build a new one, so
        // the reload reads what was stored rather than what was held in memory.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DatabaseManager.getInstance().reloadData();
        assertEquals(Integer.valueOf(-2), DatabaseManager.getInstance().getNetwork().getNetworkTestResult());
        JsonObject remote = ParseServerStub.getUser(Scene.EMAIL);
        // The server's copy of the user data, and its timestamp in milliseconds, must equal the
        // locally stored ones.
        assertEquals(SharedPrefsManager.getInstance().getUserData(), remote.get("userData").getAsString());
        assertEquals(SharedPrefsManager.getInstance().getUserDataTimestamp().getTime(), remote.get("userDataTimestamp").getAsLong());
    }

    /** L7 */
    @Test
    public void bridgeToastOnlyForDevelopers() throws Exception {
        Scene.homeWithBulbs(2, 0);
        main = Scene.launch();
        Scene.await(main::isBridgeConnected);
        click(R.id.security_lighting_button);
        click(R.id.securityTitle);
        // The user is not a developer yet, so clicking the title shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        DatabaseManager.getInstance().setDeveloper(true);
        click(R.id.securityTitle);
        // Once the developer flag is set, the same click shows the version and the bridge stub's
        // address.
        assertEquals("Version: 1.0\nBridge: " + MeshBridgeStub.ADDRESS, ShadowToast.getTextOfLatestToast());
    }

    private View view(int id) {
        // Looks the id up in the screen shown at the time of the call, so a view fetched before a
        // navigation still belongs to the old screen.
        return Scene.shownScreen(main).getView().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        Scene.idle();
    }
}
