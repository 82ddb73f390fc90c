/*
 * Receives a new name and email; SettingsFragment calls it after saving.
 */
package com.lorritor.paulinemusic.listener;

public interface NavHeaderUpdateListener {
    void update(String name, String email);
}
