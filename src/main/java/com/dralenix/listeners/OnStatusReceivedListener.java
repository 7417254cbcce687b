/*
 * Callback that receives each StatusMessage; BulbsResponseObserver forwards stream messages here.
 */
package com.dralenix.listeners;

import com.dralenix.api.messages.beon.StatusMessage;

public interface OnStatusReceivedListener {
    void onStatusReceived(StatusMessage message);
}
