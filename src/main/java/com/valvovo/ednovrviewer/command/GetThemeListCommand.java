/*
 * Loads the sub-themes for a dcode id from the server on a background thread and passes the
 * success flag and the theme model's list to the UI adapter.
 */
package com.valvovo.ednovrviewer.command;

import android.content.Context;
import android.os.AsyncTask;

import com.valvovo.ednovrviewer.R;
import com.valvovo.ednovrviewer.adapter.IVRThemeSelect;
import com.valvovo.ednovrviewer.model.VRParentModel;
import com.valvovo.ednovrviewer.model.VRThemeModel;
import com.valvovo.ednovrviewer.service.EdnoVRService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class GetThemeListCommand extends AsyncTask<Void, Integer, Boolean> {
    /**
     * The constructor always replaces this initial value with the server_url resource before
     * building the URL.
     */
    private String urlStr = "http://vrapi.example/VR/request.php";
    private VRParentModel parentModel = VRParentModel.getInstance();
    private VRThemeModel themeModel = VRThemeModel.getInstance();
    private EdnoVRService service = new EdnoVRService();
    private URL urlObj;
    private IVRThemeSelect ui;

    public GetThemeListCommand(Context context) throws MalformedURLException {
        urlStr = context.getResources().getString(R.string.server_url);
        urlObj = new URL(urlStr);
    }

    public void setUIAdapter(IVRThemeSelect uiUpdate){
        this.ui = uiUpdate;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean result = false;
        try {
            String dcodeId = "";
            // A parent whose role is teacher, in any letter case, loads themes for the chosen
            // student's dcode id; any other role uses the parent's own dcode id, so parentInfo
            // must be set, and studentInfo too for teachers.
            if(parentModel.parentInfo.GetRole().equalsIgnoreCase("teacher"))
            {
                dcodeId = parentModel.studentInfo.GetDCodeId();
            }
            else {
                dcodeId = parentModel.parentInfo.GetDCodeId();
            }

            result = service.getSubThemes(urlObj, dcodeId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The list is read from the shared theme model after the request and is passed even when
        // result is false.
        ui.doLoadThemesDone(result, themeModel.themeList);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }
}
