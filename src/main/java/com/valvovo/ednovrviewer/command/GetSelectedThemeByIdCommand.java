/*
 * Fetches the themes available to the scanned student, then looks up the theme already held in the
 * scan model and passes a copy of it to the UI adapter. Nothing is sent to the adapter when the
 * fetch fails or no theme id matches.
 */
package com.valvovo.ednovrviewer.command;

import android.content.Context;
import android.os.AsyncTask;

import com.valvovo.ednovrviewer.R;
import com.valvovo.ednovrviewer.adapter.IVRThemeSelect;
import com.valvovo.ednovrviewer.model.VRScanModel;
import com.valvovo.ednovrviewer.model.VRThemeModel;
import com.valvovo.ednovrviewer.model.vo.VRTheme;
import com.valvovo.ednovrviewer.service.EdnoVRService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class GetSelectedThemeByIdCommand extends AsyncTask<Void, Integer, Boolean> {
    private VRScanModel scanModel = VRScanModel.getInstance();
    private VRThemeModel themeModel = VRThemeModel.getInstance();
    private EdnoVRService service = new EdnoVRService();
    private IVRThemeSelect ui;
    private String urlStr;
    private URL urlObj;

    public GetSelectedThemeByIdCommand(Context context) throws MalformedURLException {
        urlStr = context.getResources().getString(R.string.server_url);
        urlObj = new URL(urlStr);
    }

    public void setUIAdapter(IVRThemeSelect uiUpdate){
        this.ui = uiUpdate;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // The student id and dcode id come from the scan model's studInfo, which must be set
            // before execute.
            return service.getThemes(
                    urlObj,
                    scanModel.studInfo.GetId(),
                    scanModel.studInfo.GetDCodeId());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    protected void onPostExecute(Boolean result) {
        if(result) {
            // Stops at the first theme whose id equals the scan model's theme id; the match is
            // copied field by field into a new VRTheme, so the adapter gets a separate object from
            // the one in the theme list.
            for (VRTheme theme : themeModel.themeList) {
                if (theme.GetId() == scanModel.theme.GetId()) {
                    VRTheme targetTheme = new VRTheme();
                    targetTheme.SetName(theme.GetName());
                    targetTheme.SetIconPath(theme.GetIconPath());
                    targetTheme.SetThumbnail(theme.GetThumbnail());
                    targetTheme.SetEnable(theme.GetEnable());
                    targetTheme.SetId(theme.GetId());
                    ui.selectTheme(targetTheme);
                    break;
                }
            }
        }
    }
}
