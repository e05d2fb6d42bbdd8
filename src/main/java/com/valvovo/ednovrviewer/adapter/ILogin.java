/*
 * Receives LoginCommand's result: true once logged in and saved.
 */
package com.valvovo.ednovrviewer.adapter;

public interface ILogin {
    void loginDone(boolean result);
}
