/*
 * Receives GCM push messages and forwards to HelpShiftHelper only those whose data bundle has
 * origin equal to "helpshift"; every other message, including one with no origin, is dropped.
 */
package com.dralenix.services;

import android.os.Bundle;

import com.dralenix.helpers.HelpShiftHelper;
import com.google.android.gms.gcm.GcmListenerService;

public class DralenixGcmListenerService extends GcmListenerService {
    @Override
    public void onMessageReceived(String from, Bundle data) {
        //Handle helpshift push notification
        String origin = data.getString("origin");
        if (origin != null && origin.equals("helpshift")) {
            HelpShiftHelper.getInstance().handlePush(this, data);
        }
    }

}
