/*
 * Simple holder for one username and password pair. Both fields stay null until their setters are
 * called.
 */
package com.valvovo.ednovrviewer.localdblib.SQLDB;

public class VRUserLog {
    private String _username;
    private String _password;


    public void setUsername(String username) {
        this._username = username;
    }

    public String getUsername() {
        return this._username;
    }

    public void setPassword(String password) {
        this._password = password;
    }

    public String getPassword() {
        return this._password;
    }
}
