/*
 * Holds one student's record: an int id, text fields for name, email, code id, centre and image
 * link, and a decoded Bitmap. Accessors store and return fields directly, with no checks.
 */
package com.valvovo.ednovrviewer.model.vo;

import android.graphics.Bitmap;

public class Student {
    private int _id;
    /**
     * The image link string and the image Bitmap are independent; setting one never loads or
     * clears the other.
     */
    private String _name,_email,_dcodeId,_centre,_image_link;
    private Bitmap _image_data;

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
    public String GetCentre()
    {
        return _centre;
    }
    public void SetCentre(String value)
    {
        _centre = value;
    }
    public String GetImageLink()
    {
        return _image_link;
    }
    public void SetImageLink(String value)
    {
        _image_link = value;
    }

    public Bitmap GetImageData()
    {
        return _image_data;
    }
    public void SetImageData(Bitmap value)
    {
        _image_data = value;
    }

}
