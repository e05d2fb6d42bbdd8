/*
 * Loads the project list from the server URL on a background thread and hands the result flag and
 * the project model's list to the UI adapter.
 */
package com.valvovo.ednovrviewer.command;

import android.content.Context;
import android.os.AsyncTask;

import com.valvovo.ednovrviewer.R;
import com.valvovo.ednovrviewer.adapter.IVRProject;
import com.valvovo.ednovrviewer.model.VRProjectModel;
import com.valvovo.ednovrviewer.service.EdnoVRService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class GetProjectListCommand extends AsyncTask<Void, Integer, Boolean> {
    private VRProjectModel projModel = VRProjectModel.getInstance();
    private EdnoVRService service = new EdnoVRService();
    private String urlStr;
    private URL urlObj;
    private IVRProject ui;

    /**
     * Throws MalformedURLException at construction if the server_url resource is not a valid URL,
     * so the request URL is fixed before execute.
     */
    public GetProjectListCommand(Context context) throws MalformedURLException {
        urlStr = context.getResources().getString(R.string.server_url);
        urlObj = new URL(urlStr);
    }

    public void setUIAdapter(IVRProject uiUpdate){
        this.ui = uiUpdate;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The list comes from the shared model and is passed even when result is false.
        ui.doLoadProjectDone(result, projModel.projectList);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean result = false;
        try {
            result = service.getProjectListByStudent(urlObj);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }
}
