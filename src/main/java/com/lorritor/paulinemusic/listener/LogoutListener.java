/*
 * One-method callback that a host implements to carry out logout.
 */
package com.lorritor.paulinemusic.listener;

public interface LogoutListener {
    void logout();
}
