/*
 * Single no-argument callback, handleDrawers, for a host to implement.
 */
package com.lorritor.paulinemusic.listener;

public interface NavigationHandlingListener {
    void handleDrawers();
}
