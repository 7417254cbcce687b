package com.dralenix.managers;

import android.util.Pair;

import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.units.BeonUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the doorbell sequence while the user edits it. The bulbs are copies, so the network keeps
 * its values until the sequence is written. Active bulbs are in sequence order; their delays are
 * cumulative and their positions keep their delay and on-time when bulbs trade places. The lists
 * are filled in place, because the adapter keeps the active list.
 */
public class EditSequenceManager {

    private static EditSequenceManager instance;

    private List<BeonBulb> bulbs = new ArrayList<>();
    private final List<BeonBulb> activeDevices = new ArrayList<>();
    private final List<BeonBulb> inactiveDevices = new ArrayList<>();
    private boolean modifiedByUser;

    public static synchronized EditSequenceManager getInstance() {
        if (instance == null) {
            instance = new EditSequenceManager();
        }
        return instance;
    }

    public void init(List<BeonBulb> bulbs) {
        this.bulbs = bulbs;
        reloadData();
    }

    /**
     * Drops the edits and copies the bulbs given to init again.
     */
    public void reloadData() {
        activeDevices.clear();
        inactiveDevices.clear();
        for (BeonBulb bulb : bulbs) {
            BeonBulb copy = new BeonBulb(bulb);
            if (copy.getBeonUnit().isDoorbellSequenceTurnedOn()) {
                activeDevices.add(copy);
            } else {
                inactiveDevices.add(copy);
            }
        }
        Collections.sort(activeDevices, BeonBulb.beonBulbDoorbellTimeoutComparator);
        modifiedByUser = false;
    }

    public List<BeonBulb> getActiveDevices() {
        return activeDevices;
    }

    public List<BeonBulb> getInactiveDevices() {
        return inactiveDevices;
    }

    public boolean isModifiedByUser() {
        return modifiedByUser;
    }

    /**
     * Delay (first) and on-time (second) of an active bulb; null for a bulb not in the sequence.
     */
    public Pair<Integer, Integer> getDeviceSequence(Integer deviceId) {
        for (BeonBulb bulb : activeDevices) {
            if (bulb.getDeviceId().equals(deviceId)) {
                return new Pair<>(bulb.getBeonUnit().getDoorbellONDelay(), bulb.getBeonUnit().getDoorbellONTime());
            }
        }
        return null;
    }

    /**
     * Sets the wait before the bulb, counted from the bulb before it; the bulbs after it keep their
     * own waits.
     */
    public void updateInterval(BeonBulb bulb, int seconds) {
        int index = activeDevices.indexOf(bulb);
        int previousDelay = index > 0 ? activeDevices.get(index - 1).getBeonUnit().getDoorbellONDelay() : 0;
        int shift = previousDelay + seconds - bulb.getBeonUnit().getDoorbellONDelay();
        for (int i = index; i < activeDevices.size(); i++) {
            BeonUnit unit = activeDevices.get(i).getBeonUnit();
            unit.setDoorbellONDelay(unit.getDoorbellONDelay() + shift);
        }
        modifiedByUser = true;
    }

    /**
     * Called after the list has been reordered: the bulb has traded places with the one now above
     * it (moved up) or below it (moved down), and the two swap their delays and on-times.
     */
    public void updateSequence(boolean upDirection, BeonBulb bulb) {
        int index = activeDevices.indexOf(bulb);
        BeonUnit unit = bulb.getBeonUnit();
        BeonUnit otherUnit = activeDevices.get(upDirection ? index - 1 : index + 1).getBeonUnit();
        Integer delay = unit.getDoorbellONDelay();
        Integer onTime = unit.getDoorbellONTime();
        unit.setDoorbellONDelay(otherUnit.getDoorbellONDelay());
        unit.setDoorbellONTime(otherUnit.getDoorbellONTime());
        otherUnit.setDoorbellONDelay(delay);
        otherUnit.setDoorbellONTime(onTime);
        modifiedByUser = true;
    }

    /**
     * Adds the bulb at the end of the sequence, the default wait after the last bulb.
     */
    public void moveToActiveDevice(BeonBulb bulb) {
        int lastDelay = activeDevices.isEmpty() ? 0 : activeDevices.get(activeDevices.size() - 1).getBeonUnit().getDoorbellONDelay();
        inactiveDevices.remove(bulb);
        bulb.getBeonUnit().setDoorbellONDelay(lastDelay + BeonUnit.DEFAULT_DOORBELL_SEQUENCE_DELAY);
        bulb.getBeonUnit().setDoorbellONTime(BeonUnit.DEFAULT_DOORBELL_SEQUENCE_ON_TIME);
        activeDevices.add(bulb);
        modifiedByUser = true;
    }

    /**
     * The bulb keeps its values, so one that was in the stored sequence still counts as changed.
     */
    public void moveToInactiveDevice(BeonBulb bulb) {
        activeDevices.remove(bulb);
        inactiveDevices.add(bulb);
        modifiedByUser = true;
    }
}
