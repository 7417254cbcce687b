/*
 * Checks the doorbell sequence editor. init splits bulbs into active ones and inactive ones that
 * have no delay, and the test expects the smaller delay first. Reordering, interval edits, adding
 * and removing then change the (delay, on-time) pair held for each device id, and reloadData
 * throws those edits away. Both tests call init first because the manager is a shared singleton.
 */
package com.dralenix.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Pair;

import com.dralenix.models.beon.BeonBulb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditSequenceManagerTest {

    /**
     * The same instance serves every test, so each test starts with init to reset it.
     */
    private final EditSequenceManager manager = EditSequenceManager.getInstance();
    private final BeonBulb first = bulb(1, 6, 190);
    private final BeonBulb second = bulb(2, 3, 200);
    /**
     * A null delay is what leaves this bulb in the inactive list after init.
     */
    private final BeonBulb unused = bulb(3, null, 0);

    private static BeonBulb bulb(int id, Integer delay, Integer onTime) {
        BeonBulb bulb = new BeonBulb();
        bulb.setDeviceId(id);
        bulb.getBeonUnit().setDoorbellONDelay(delay);
        bulb.getBeonUnit().setDoorbellONTime(onTime);
        return bulb;
    }

    @Test
    public void reorderingSwapsTheSlotsAndAWaitShiftsTheBulbsAfterIt() {
        manager.init(Arrays.asList(first, second, unused));
        List<BeonBulb> active = manager.getActiveDevices();
        assertEquals(Integer.valueOf(2), active.get(0).getDeviceId());
        assertEquals(1, manager.getInactiveDevices().size());
        assertFalse(manager.isModifiedByUser());

        // as the adapter does: bulb 1 moves up, then the bulb now at its old row is reported
        active.add(0, active.remove(1));
        // Row 1 now holds device 2, which is the bulb the adapter reports after the move.
        manager.updateSequence(true, active.get(1));
        // getDeviceSequence takes a device id, so the two bulbs have traded pairs: device 1 now
        // has (3, 200) and device 2 has (6, 190).
        assertEquals(new Pair<>(3, 200), manager.getDeviceSequence(1));
        assertEquals(new Pair<>(6, 190), manager.getDeviceSequence(2));

        // A wait of 5 after device 1, whose delay is 3, puts device 2 at 3 + 5 = 8, and its
        // on-time stays 190.
        manager.updateInterval(active.get(0), 5);
        assertEquals(new Pair<>(8, 190), manager.getDeviceSequence(2));
        assertTrue(manager.isModifiedByUser());
        // The bulb object itself still reads 6, so the edits are held in the manager rather than
        // written into the bulb.
        assertEquals(Integer.valueOf(6), first.getBeonUnit().getDoorbellONDelay());
    }

    @Test
    public void addedBulbsGoLastAndRemovedOnesLeaveTheSequence() {
        manager.init(Arrays.asList(first, second, unused));
        manager.moveToActiveDevice(manager.getInactiveDevices().get(0));
        // Bulb 3 joins at the end with delay 9, which is three past the last delay of 6, and an
        // on-time of 180.
        assertEquals(new Pair<>(9, 180), manager.getDeviceSequence(3));

        manager.moveToInactiveDevice(manager.getActiveDevices().get(0));
        // Removing device 2 drops its pair, and the bulb moves to the inactive list.
        assertNull(manager.getDeviceSequence(2));
        assertEquals(Integer.valueOf(2), manager.getInactiveDevices().get(0).getDeviceId());

        // reloadData restores the two bulbs from init and clears the modified flag.
        manager.reloadData();
        assertEquals(2, manager.getActiveDevices().size());
        assertFalse(manager.isModifiedByUser());
    }
}
