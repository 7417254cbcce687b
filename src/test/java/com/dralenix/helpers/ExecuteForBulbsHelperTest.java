/*
 * Checks the helper that sends one request per bulb in turn. Replies and per-bulb failures are
 * reported in order, and the run goes on to completion. A BridgeDisconnectedError ends the run,
 * reported as bridge lost when that callback is given and as completion otherwise.
 */
package com.dralenix.helpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dralenix.api.messages.errors.BridgeDisconnectedError;
import com.dralenix.models.ObservableWithDevice;
import com.dralenix.models.beon.BeonBulb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExecuteForBulbsHelperTest {
    private final List<String> events = new ArrayList<>();

    @Before
    public void runIoWorkInPlace() {
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void resetHooks() {
        // Hooks are global, so they are reset to give later tests the real IO scheduler.
        RxJavaHooks.reset();
    }

    private ObservableWithDevice<String> request(int deviceId, Throwable error) {
        BeonBulb bulb = new BeonBulb();
        bulb.setDeviceId(deviceId);
        // The request is deferred, so "send" is logged when the helper subscribes, not when the
        // list is built.
        return new ObservableWithDevice<>(Observable.defer(() -> {
            events.add("send " + deviceId);
            return error == null ? Observable.just("reply " + deviceId) : Observable.<String>error(error);
        }), bulb);
    }

    private void run(List<ObservableWithDevice<String>> requests, boolean withOnFailed) {
        ExecuteForBulbsHelper<String> helper = new ExecuteForBulbsHelper<>();
        if (withOnFailed) {
            helper.execute(requests, events::add, e -> events.add("failed " + e.getBeonBulb().getDeviceId()),
                    () -> events.add("complete"), () -> events.add("bridge lost"));
        } else {
            helper.execute(requests, events::add, e -> events.add("failed " + e.getBeonBulb().getDeviceId()),
                    () -> events.add("complete"));
        }
        // Callbacks posted to the main thread run here, before any assertion reads the events.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sendsToOneBulbAtATimeAndReportsTheFailingBulb() {
        run(Arrays.asList(request(1, null), request(2, new RuntimeException()), request(3, null)), true);
        // Each send comes only after the previous bulb's reply or failure, so requests never
        // overlap.
        assertEquals(Arrays.asList("send 1", "reply 1", "send 2", "failed 2", "send 3", "reply 3", "complete"), events);
    }

    @Test
    public void lostBridgeEndsTheRun() {
        run(Arrays.asList(request(1, new BridgeDisconnectedError()), request(2, null)), true);
        assertEquals(Arrays.asList("send 1", "bridge lost"), events);

        events.clear();
        // Without the bridge-lost callback, request 2 is still never sent.
        run(Arrays.asList(request(1, new BridgeDisconnectedError()), request(2, null)), false);
        assertEquals(Arrays.asList("send 1", "complete"), events);
    }
}
