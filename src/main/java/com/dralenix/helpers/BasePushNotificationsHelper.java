/*
 * Abstract base for push notification helpers; each subclass supplies init(Context).
 */
package com.dralenix.helpers;

import android.content.Context;

public abstract class BasePushNotificationsHelper {
    /**
     * Being static, this one slot is shared by the whole class hierarchy, not kept per subclass.
     */
    protected static BasePushNotificationsHelper sharedInstance;

    public abstract void init(Context context);
}
