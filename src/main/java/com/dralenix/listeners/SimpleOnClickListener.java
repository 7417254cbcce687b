package com.dralenix.listeners;

/**
 * Listener for reaction of view onClick method
 * use when you need to call listener without parameters
 */
public interface SimpleOnClickListener {
    /**
     * Takes no view argument, unlike the platform click listener.
     */
    void onClick();
}
