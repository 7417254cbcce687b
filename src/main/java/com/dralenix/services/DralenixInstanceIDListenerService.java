package com.dralenix.services;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class DralenixInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        //It is started in the background to complete the receipt of a new GCM token
        Intent intent = new Intent(this, GCMRegisterService.class);
        // GCMRegisterService fetches a new token only for "register". Any other value deletes the
        // token instead.
        intent.putExtra("tokenIntent", "register");
        startService(intent);
    }

}
