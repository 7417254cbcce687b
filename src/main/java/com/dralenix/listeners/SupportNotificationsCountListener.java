/*
 * Single callback that receives an integer count of support notifications.
 */
package com.dralenix.listeners;

public interface SupportNotificationsCountListener {
    public void updateSupportNotificationsCount(int count);
}
