/*
 * Holds one theme or subtheme entry as filled by VRThemeModel: id, name, icon path, thumbnail and
 * enable flag, plus a theme id and theme name for subthemes. It also has an image Bitmap, which
 * VRThemeModel never sets.
 */
package com.valvovo.ednovrviewer.model.vo;

import android.graphics.Bitmap;

public class VRTheme {
    private String _name;
    private int _id;
    /**
     * Stays 0 for entries parsed from theme elements, since only subtheme elements carry theme_id.
     */
    private int _themeId;
    private String _themeName;
    private String _thumbnail;
    private String _iconPath;
    /**
     * A boxed Boolean, so GetEnable returns null until SetEnable runs, and unboxing that null
     * throws NullPointerException.
     */
    private Boolean _enable;
    private Bitmap _imgBitmap;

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

    public int GetThemeId()
    {
        return _themeId;
    }
    public void SetThemeId(int value)
    {
        _themeId = value;
    }
    public String GetThemeName()
    {
        return _themeName;
    }
    public void SetThemeName(String value)
    {
        _themeName = value;
    }
    public String GetThumbnail()
    {
        return _thumbnail;
    }
    public void SetThumbnail(String value)
    {
        _thumbnail = value;
    }

    public Boolean GetEnable()
    {
        return _enable;
    }
    public void SetEnable(boolean value)
    {
        _enable = value;
    }

    public String GetIconPath()
    {
        return _iconPath;
    }
    public void SetIconPath(String value)
    {
        _iconPath = value;
    }

    public Bitmap GetImageBitmap()
    {
        return _imgBitmap;
    }
    public void SetImageBitmap(Bitmap value)
    {
        _imgBitmap = value;
    }
}
