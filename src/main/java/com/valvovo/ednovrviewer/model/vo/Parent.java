/*
 * Holds one account record: an int id; text fields for name, email, code id, level, role, centre,
 * username, password and device id; and a list of Student objects. Each accessor reads or writes
 * its field directly, with no checks.
 */
package com.valvovo.ednovrviewer.model.vo;

import java.util.ArrayList;

public class Parent {
    private int _id;
    /**
     * All of these start as null until their setters run; GetUsername and GetPassword read _user
     * and _pass.
     */
    private String _name,_email,_dcodeId, _level, _role,_centre ,_user,_pass,_deviceId;
    private ArrayList<Student> _students;

    public int GetId()
    {
        return _id;
    }
    public void SetId(int value)
    {
        _id = value;
    }
    public String GetName()
    {
        return _name;
    }
    public void SetName(String value)
    {
        _name = value;
    }
    public String GetEmail()
    {
        return _email;
    }
    public void SetEmail(String value)
    {
        _email = value;
    }
    public String GetDCodeId()
    {
        return _dcodeId;
    }
    public void SetDCodeId(String value)
    {
        _dcodeId = value;
    }
    public String GetLevel()
    {
        return _level;
    }
    public void SetLevel(String value)
    {
        _level = value;
    }
    public String GetRole()
    {
        return _role;
    }
    public void SetRole(String value)
    {
        _role = value;
    }
    public String GetCentre()
    {
        return _centre;
    }
    public void SetCentre(String value)
    {
        _centre = value;
    }
    public String GetUsername()
    {
        return _user;
    }
    public void SetUsername(String value)
    {
        _user = value;
    }
    public String GetPassword()
    {
        return _pass;
    }
    public void SetPassword(String value)
    {
        _pass = value;
    }
    /**
     * There is no setter for this field in this class, so the list is reached only through this
     * getter.
     */
    public ArrayList<Student> GetStudents() { return _students; }

    public String GetDeviceId()
    {
        return _deviceId;
    }
    public void SetDeviceId(String value)
    {
        _deviceId = value;
    }
}
