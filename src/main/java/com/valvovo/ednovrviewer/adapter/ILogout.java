/*
 * Receives whether a logout succeeded, as one boolean result.
 */
package com.valvovo.ednovrviewer.adapter;

public interface ILogout {
    void doLogoutDone(boolean result);
}
