package com.dralenix.helpers;

import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;

public class BrokenScheduleFinder {

    /**
     * Returns the first online bulb whose replay schedule is broken, or null when there is none.
     */
    public static BeonBulb findBrokenSchedule(MeshNetwork meshNetwork) {
        for (BeonBulb beonBulb : meshNetwork.getBulbs()) {
            if (beonBulb.getBeonUnit().isReplayScheduleBroken() && !beonBulb.isOffline()) {
                return beonBulb;
            }
        }
        return null;
    }
}
