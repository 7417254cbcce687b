/*
 * Robolectric tests of adding, renaming and removing a key fob through the launcher.
 * searchKeyFob() builds a home whose bridge stub has a key fob and sets whether that fob is online
 * and whether it joins. It then launches the launcher, waits for the bridge link, and starts the
 * key fob search from the add-device screen. Each test then advances the main looper clock or
 * waits on the scene until the found, missing or failed screen shows, and checks the network held
 * by the database manager.
 */
package com.dralenix.ui.keyfob;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralenix.R;
import com.dralenix.Scene;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.models.beon.BeonKeyFob;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.stubs.MeshBridgeStub;
import com.dralenix.stubs.ShadowBridgeGatt;
import com.dralenix.ui.HomeScreenFragment;
import com.dralenix.ui.MainActivity;
import com.dralenix.ui.discovering.AddingKeyfobFailedScreen;
import com.dralenix.ui.discovering.ChooseDeviceTypeScreen;
import com.dralenix.ui.discovering.CompleteAddingKeyfobScreen;
import com.dralenix.ui.discovering.MissingDeviceScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBridgeGatt.class)
public class KeyFobJobsTest {
    private MeshBridgeStub bridge;
    private MainActivity main;

    /** The 20 s search window runs on the paused main looper's clock. */
    @Before
    public void timersOnMainClock() {
        // Sending the computation scheduler to the main looper lets idleFor advance the search
        // window; realTimers() resets the hooks after each test.
        RxJavaHooks.setOnComputationScheduler(s -> AndroidSchedulers.from(Looper.getMainLooper()));
    }

    @After
    public void realTimers() {
        RxJavaHooks.reset();
    }

    /** D1, D2, D3: a key fob that comes into range during the search is found and added, renamed, shown, then removed when its reset is seen. */
    @Test
    public void keyFobIsAddedRenamedAndRemovedByItsReset() throws InterruptedException {
        searchKeyFob(false, true);
        // Five seconds into the search, still inside the window, the fob comes online.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        bridge.getKeyFobs().get(0).setOnline(true);
        Scene.await(() -> Scene.shownScreen(main) instanceof CompleteAddingKeyfobScreen, 30);
        // Read back from the database once the completion screen shows, so later steps can find
        // the fob by its device id.
        BeonKeyFob fob = DatabaseManager.getInstance().getNetwork().getKeyFobs().get(0);
        click(R.id.done_button);
        assertEquals(HomeScreenFragment.class, Scene.shownScreen(main).getClass());

        ListView devices = Scene.shownScreen(main).getView().findViewById(R.id.associated_devices);
        int row = 0;
        // The row clicked is the fob's position in the network's device list, found by matching
        // device ids.
        while (DatabaseManager.getInstance().getNetwork().getDevices().get(row).getDeviceId().intValue() != fob.getDeviceId()) {
            row++;
        }
        devices.performItemClick(null, row, 0);
        Scene.idle();
        EditText name = Scene.shownScreen(main).getView().findViewById(R.id.keyfobName);
        name.setText("Car keys");
        // The keyboard's Done action commits the name, which the database then holds.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Car keys", DatabaseManager.getInstance().getNetwork().getKeyFob(fob.getDeviceId()).getName());
        click(R.id.show_info_table_button);
        assertEquals(fob.getFirmwareVersion(), ((TextView) Scene.shownScreen(main).getView().findViewById(R.id.firmware_version)).getText().toString());

        click(R.id.removeDeviceButton);
        assertEquals(RemoveKeyFobScreen.class, Scene.shownScreen(main).getClass());
        // The fob's reset is seen through the bridge stub; the app then removes the fob and
        // returns to the home screen.
        bridge.resetByUser(bridge.getKeyFobs().get(0));
        Scene.await(() -> Scene.shownScreen(main) instanceof HomeScreenFragment);
        assertEquals(0, DatabaseManager.getInstance().getNetwork().getKeyFobs().size());
    }

    /** D1 missing, D3 forced: no fob within 20 s, then a forced removal. */
    @Test
    public void keyFobMissingThenForceRemoved() throws InterruptedException {
        searchKeyFob(false, true);
        // Advancing the clock by the whole 20 s window with no fob online ends the search on the
        // missing-device screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(MissingDeviceScreen.class, Scene.shownScreen(main).getClass());

        MeshNetwork network = DatabaseManager.getInstance().getNetwork();
        // A fob with a freshly generated id is added to the network by hand, so there is one to
        // remove.
        network.addDevice(new BeonKeyFob("F0B", 7, DatabaseManager.getInstance().generateNewId(), "Fob"));
        main.showRemoveKeyFobScreen(network.getKeyFobs().get(0).getDeviceId());
        click(R.id.forceRemoveButton);
        assertEquals(KeyFobIsRemovedScreen.class, Scene.shownScreen(main).getClass());
        assertEquals(0, DatabaseManager.getInstance().getNetwork().getKeyFobs().size());
        click(R.id.gotItButton);
        assertEquals(HomeScreenFragment.class, Scene.shownScreen(main).getClass());
    }

    /** D1 failed: a fob that answers the search but not the association. */
    @Test
    public void keyFobThatDoesNotJoinFails() throws InterruptedException {
        searchKeyFob(true, false);
        // The fob is online from the start and answers the search but does not join, so the flow
        // ends on the failed screen.
        Scene.await(() -> Scene.shownScreen(main) instanceof AddingKeyfobFailedScreen, 30);
    }

    private void searchKeyFob(boolean inRange, boolean joins) throws InterruptedException {
        bridge = Scene.homeWithBulbs(1, 0, 1);
        // Both settings are made before launch, so they already hold when the search starts.
        bridge.getKeyFobs().get(0).setOnline(inRange);
        bridge.getKeyFobs().get(0).setJoins(joins);
        main = Scene.launch();
        Scene.await(main::isBridgeConnected, 20);
        click(R.id.add_new_device_button);
        assertEquals(ChooseDeviceTypeScreen.class, Scene.shownScreen(main).getClass());
        click(R.id.add_keyfob);
    }

    private void click(int id) {
        Scene.shownScreen(main).getView().findViewById(id).performClick();
        Scene.idle();
    }
}
