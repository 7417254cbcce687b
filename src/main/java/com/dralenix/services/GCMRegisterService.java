/*
 * Fetches or deletes this app instance's GCM token on the IntentService worker thread, then hands
 * the resulting token to HelpShiftHelper and stores it through SharedPrefsManager.
 * DralenixInstanceIDListenerService starts it with tokenIntent set to "register" whenever the
 * token is refreshed.
 */
package com.dralenix.services;

import android.app.IntentService;
import android.content.Intent;

import com.dralenix.helpers.HelpShiftHelper;
import com.dralenix.managers.SharedPrefsManager;
import com.dralenix.utils.Logg;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class GCMRegisterService extends IntentService {
    private static final String TAG = "GCMRegisterService";
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public GCMRegisterService() {
        super(TAG);
    }

    //method for obtaining a new GCM token and transferring it to helpshift
    @Override
    protected void onHandleIntent(Intent intent) {
        InstanceID instanceID = InstanceID.getInstance(this);
        try {
            String STATE = intent.getStringExtra("tokenIntent");
            String token="";
            // Any tokenIntent other than "register" deletes the token instead, so token stays the
            // empty string, and that empty string is then registered and saved.
            if(STATE.equals("register")) {
                token = instanceID.getToken(SENDER_ID,"GCM");
            } else {
                instanceID.deleteToken(SENDER_ID,"GCM");
            }
            Logg.v(TAG, "GCM Registration Token received");
            //register current token on helpshift for support system
            HelpShiftHelper.getInstance().registerDeviceToken(this, token);
            //save current token
            SharedPrefsManager.getInstance().setGCMToken(token);
        } catch (IOException e) {
            // An IOException from getToken or deleteToken skips both the HelpShift registration
            // and the save, so the stored token keeps its previous value.
            e.printStackTrace();

        }
    }

}
