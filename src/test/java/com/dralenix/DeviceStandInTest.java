package com.dralenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dralenix.api.messages.csr.DeviceAssociatedMessage;
import com.dralenix.apicontrollers.CsrCommunicationManager;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.meshservice.MeshServiceHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.SharedPrefsManager;
import com.dralenix.managers.discovery.SearchingBulbsManager;
import com.dralenix.models.beonapi.ScanInfo;
import com.dralenix.stubs.MeshBridgeStub;
import com.dralenix.stubs.ShadowBridgeGatt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import rx.Observable;

/**
 * A plain Application replaces the test application here, so the test initialises the singletons
 * it needs itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowBridgeGatt.class)
public class DeviceStandInTest {

    @Test
    public void bulbIsDiscoveredAssociatedAndDimmedThroughTheBridge() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsManager.getInstance().init(app);
        GoogleAnalyticsHelper.getInstance().init(app);
        DatabaseManager.getInstance().reloadData(null);
        MeshBridgeStub.install(app, 1, 1);
        MeshServiceHelper helper = MeshServiceHelper.createInstance(app);
        helper.activate();
        await(helper::isBridgeConnected);

        CsrCommunicationManager csr = helper.getMeshCommunicationManager().getCsrCommunicationManager();
        // Copy-on-write, so the test thread can poll the list while the search callback adds to
        // it.
        List<ScanInfo> found = new CopyOnWriteArrayList<>();
        SearchingBulbsManager searching = new SearchingBulbsManager(csr, new ArrayList<>());
        searching.startSearching(found::add);
        await(() -> !found.isEmpty());
        // The search is stopped only once the association has arrived.
        DeviceAssociatedMessage associated = await(csr.observableForDeviceAssociatedMessage(found.get(0).getUuidHash()));
        searching.stop();
        // the key fob answers the search too, with another appearance
        assertEquals(1, found.size());

        int bulb = associated.getDeviceId();
        // Level 128 is set, then read back through a separate request.
        await(csr.observableForSetLightLevel(bulb, 128));
        assertEquals(128, await(csr.observableForGetLightLevel(bulb)).getLightLevel());
    }

    /**
     * Both onNext and onError land in one list, so an error also ends the wait and then fails the
     * assertion with its text as the message; only the first item counts.
     */
    private static <T> T await(Observable<T> observable) {
        List<Object> results = new CopyOnWriteArrayList<>();
        observable.subscribe(results::add, results::add);
        await(() -> !results.isEmpty());
        assertTrue(String.valueOf(results.get(0)), !(results.get(0) instanceof Throwable));
        return (T) results.get(0);
    }

    /**
     * Lets the Bluetooth, dispatcher and timer threads run, then moves the main clock on by 20 ms.
     */
    private static void await(BooleanSupplier condition) {
        // There are at most 500 rounds of a 10 ms sleep and 20 ms of looper time, so the wait
        // lasts at least 5 s of real time and 10 s of looper time before the final check fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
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
