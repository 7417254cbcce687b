/*
 * Sends a reset command repeatedly to a collected set of bulbs through the CSR API. Callers add
 * bulbs, then call reset with a communication manager, which starts a timer that fires at once and
 * every 3 seconds after. Each tick resets every collected bulb. After three rounds the timer
 * stops, the list is cleared and the singleton is discarded, so the next getInstance returns a
 * fresh object.
 */
package com.dralenix.managers;

import com.dralenix.apicontrollers.CsrCommunicationManager;
import com.dralenix.models.beon.BeonBulb;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class BlindResetDeviceManager {
    private static BlindResetDeviceManager resetDeviceManager;
    private Timer timer;
    private int repeatCounter = 0;

    private CsrCommunicationManager csrCommunicationManager;
    private boolean isRunning;

    /**
     * A copy-on-write list lets the timer thread iterate while callers add bulbs.
     */
    private List<BeonBulb> devices = new CopyOnWriteArrayList<>();

    public static synchronized BlindResetDeviceManager getInstance() {
        if (resetDeviceManager == null) {
            resetDeviceManager = new BlindResetDeviceManager();
        }
        return resetDeviceManager;
    }

    private void start() {
        isRunning = true;
        repeatCounter = 0;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Three rounds run, at 0, 3 and 6 seconds, and the fourth tick stops the timer. A
                // null manager stops the timer at the first tick.
                if (repeatCounter < 3 && csrCommunicationManager != null) {
                    for (BeonBulb device : devices) {
                        csrCommunicationManager.getCsrApi().resetDevice(device.getDeviceId());
                    }
                    repeatCounter++;
                } else {
                    stop();
                    resetDeviceManager = null;
                }
            }

        }, 0, TimeUnit.SECONDS.toMillis(3));
    }

    public void stop() {
        // The guard means timer is only touched after start has created it.
        if (isRunning) {
            isRunning = false;
            devices.clear();
            timer.cancel();
        }
    }

    public void reset(CsrCommunicationManager csrCommunicationManager) {
        stop();
        this.csrCommunicationManager = csrCommunicationManager;
        start();
    }

    /**
     * If a cycle is running, stop clears the list first, so this bulb becomes the only entry;
     * otherwise the bulb is appended.
     */
    public void add(BeonBulb bulb) {
        if(bulb == null){
            return;
        }

        stop();
        devices.add(bulb);
    }
}
