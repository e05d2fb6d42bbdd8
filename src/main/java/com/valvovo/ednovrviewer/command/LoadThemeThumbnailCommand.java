/*
 * Walks VRThemeModel.themeList in the background and sets each theme's image bitmap from its
 * thumbnail address. It then calls doLoadThemeImagesDone with no data, so readers such as
 * ThemeThumbnailAdapter take the bitmaps from the theme objects themselves.
 */
package com.valvovo.ednovrviewer.command;

import android.os.AsyncTask;

import com.valvovo.ednovrviewer.adapter.IVRThemeSelect;
import com.valvovo.ednovrviewer.model.VRThemeModel;
import com.valvovo.ednovrviewer.model.vo.VRTheme;
import com.valvovo.ednovrviewer.service.EdnoVRService;

import java.io.IOException;
import java.net.URL;

/**
 * Downloads each loaded theme's thumbnail. A theme whose thumbnail can't be had keeps none.
 */
public class LoadThemeThumbnailCommand extends AsyncTask<Void, Integer, Boolean> {
    private VRThemeModel themeModel = VRThemeModel.getInstance();
    private EdnoVRService service = new EdnoVRService();
    private IVRThemeSelect ui;

    public void setUIAdapter(IVRThemeSelect uiUpdate) {
        this.ui = uiUpdate;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        for (VRTheme theme : themeModel.themeList) {
            try {
                theme.SetImageBitmap(service.downloadBitmap(new URL(theme.GetThumbnail())));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        ui.doLoadThemeImagesDone();
    }
}
