/*
 * Holds one project entry: id, theme, date, theme icon, project link and share URL, all kept as
 * strings, plus a Bitmap for the theme icon. Accessors store and return fields directly, with no
 * parsing.
 */
package com.valvovo.ednovrviewer.model.vo;

import android.graphics.Bitmap;

public class VRProjectInfo {
    /**
     * Id and date stay raw strings, so no numeric or date parsing or validation happens here.
     */
    private String _id;
    private String _theme;
    private String _date;
    private String _themeIcon;
    private String _projlink;
    private String _shareURL;
    /**
     * Independent of _themeIcon; setting the icon string does not load this bitmap.
     */
    private Bitmap _themeIconBitmap;

    public String GetId()
    {
        return _id;
    }
    public void SetId(String value)
    {
        _id = value;
    }
    public String GetTheme()
    {
        return _theme;
    }
    public void SetTheme(String value)
    {
        _theme = value;
    }
    public String GetThemeIcon()
    {
        return _themeIcon;
    }
    public void SetThemeIcon(String value)
    {
        _themeIcon = value;
    }
    public Bitmap GetThemeIconBitmap()
    {
        return _themeIconBitmap;
    }
    public void SetThemeIconBitmap(Bitmap value)
    {
        _themeIconBitmap = value;
    }
    public String GetDate()
    {
        return _date;
    }
    public void SetDate(String value)
    {
        _date = value;
    }
    public String GetProjectLink() { return _projlink; }
    public void SetProjectLink(String value)
    {
        _projlink = value;
    }
    public String GetShareURL() { return _shareURL; }
    public void SetShareURL(String value)
    {
        _shareURL = value;
    }
}
