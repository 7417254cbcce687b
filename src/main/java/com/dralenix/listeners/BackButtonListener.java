/*
 * Single-method callback for reacting to a back press; it carries no data.
 */
package com.dralenix.listeners;

public interface BackButtonListener {
    void onBackPressed();
}
