/*
 * Theme callbacks: the theme list loaded, the thumbnails downloaded, and the user's chosen theme
 * to store.
 */
package com.valvovo.ednovrviewer.adapter;

import com.valvovo.ednovrviewer.model.vo.VRTheme;

import java.util.ArrayList;

public interface IVRThemeSelect {
    void doLoadThemesDone(boolean result, ArrayList<VRTheme> themes);
    void doLoadThemeImagesDone();
    void selectTheme(VRTheme data);
}
