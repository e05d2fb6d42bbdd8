/*
 * Holds one class entry: an int id, name, default image, filename and code id strings, plus a
 * Bitmap. Accessors store and return fields directly.
 */
package com.valvovo.ednovrviewer.model.vo;

import android.graphics.Bitmap;

public class TeacherClass {
    private String _name;
    private int _id;
    private String _defaultImage;
    private String _filename;
    private String _dcodeId;
    private Bitmap _bmp;

    /**
     * Leaves every field at its Java default: id 0, strings and bitmap null.
     */
    public TeacherClass()
    {

    }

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
    /**
     * Despite the method names, GetDefaultName and SetDefaultName read and write the _defaultImage
     * field.
     */
    public String GetDefaultName()
    {
        return _defaultImage;
    }
    public void SetDefaultName(String value)
    {
        _defaultImage = value;
    }
    public String GetFilename()
    {
        return _filename;
    }
    public void SetFilename(String value)
    {
        _filename = value;
    }

    public String GetDCodeId()
    {
        return _dcodeId;
    }
    public void SetDCodeId(String value)
    {
        _dcodeId = value;
    }

    public Bitmap GetBitmap()
    {
        return _bmp;
    }
    public void SetBitmap(Bitmap value)
    {
        _bmp = value;
    }
}
