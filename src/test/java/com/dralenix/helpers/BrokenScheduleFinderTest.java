/*
 * Checks that the finder returns the first online bulb, in the order bulbs were added, that has a
 * replay-schedule score other than 2047; an offline bulb with a low score is passed over.
 */
package com.dralenix.helpers;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrokenScheduleFinderTest {

    /**
     * Each call adds the bulb to the network, so the call order sets the order the finder walks.
     */
    private static BeonBulb bulb(MeshNetwork network, int deviceId, boolean offline, Integer... scores) {
        BeonBulb bulb = new BeonBulb();
        bulb.setDeviceId(deviceId);
        bulb.setOffline(offline);
        bulb.getBeonUnit().setReplayScheduleScores(scores);
        network.addDevice(bulb);
        return bulb;
    }

    @Test
    public void findsTheFirstOnlineBulbWithABrokenSchedule() {
        MeshNetwork network = new MeshNetwork();
        bulb(network, 0x8001, false, 2047, 2047);
        bulb(network, 0x8002, true, 2047, 3);
        assertNull(BrokenScheduleFinder.findBrokenSchedule(network));

        BeonBulb broken = bulb(network, 0x8003, false, 2047, 3);
        // This bulb also has a low score but comes later, so assertSame pins the first match.
        bulb(network, 0x8004, false, 1, 2047);
        assertSame(broken, BrokenScheduleFinder.findBrokenSchedule(network));
    }
}
