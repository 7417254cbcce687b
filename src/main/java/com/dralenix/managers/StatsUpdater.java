/*
 * Requests fresh stats for every reachable bulb in a mesh network, but only when the network
 * reports that an update is needed.
 */
package com.dralenix.managers;

import com.dralenix.apicontrollers.BeonCommunicationManager;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.utils.Logg;

import java.util.List;

public class StatsUpdater {

    private static final String TAG = "StatsUpdater";

    private BeonCommunicationManager beonCommunicationManager;

    public StatsUpdater(BeonCommunicationManager beonCommunicationManager) {
        this.beonCommunicationManager = beonCommunicationManager;
    }

    /**
     * Returns at once when isStatsUpdateRequired is false; otherwise it calls getBeonStats for
     * each bulb's device id, skipping bulbs that report themselves offline.
     */
    public void update(MeshNetwork meshNetwork) {
        Logg.v("");
        if (!meshNetwork.isStatsUpdateRequired()) {
            Logg.v("update is not required");
            return;
        }

        List<BeonBulb> bulbs = meshNetwork.getBulbs();
        for (BeonBulb bulb : bulbs) {
            if (bulb.isOffline()) {
                continue;
            }

            beonCommunicationManager
                    .getBeonApi()
                    .getBeonStats(bulb.getDeviceId());
        }
    }
}
