/*
 * A lazy singleton kept in the inherited sharedInstance field. getInstance is synchronized, so
 * concurrent first calls create only one instance. init starts GCMRegisterService with a
 * tokenIntent extra set to "register".
 */
package com.dralenix.helpers;

import android.content.Context;
import android.content.Intent;

import com.dralenix.services.GCMRegisterService;

public class PushNotificationsHelper extends BasePushNotificationsHelper {
    public static synchronized PushNotificationsHelper getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new PushNotificationsHelper();
        }
        return (PushNotificationsHelper) sharedInstance;
    }

    @Override
    public void init(Context context) {
        Intent gcmRegisterIntent = new Intent(context, GCMRegisterService.class);
        gcmRegisterIntent.putExtra("tokenIntent", "register");
        context.startService(gcmRegisterIntent);
    }
}
