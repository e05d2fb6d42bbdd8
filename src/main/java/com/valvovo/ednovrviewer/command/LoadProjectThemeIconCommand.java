/*
 * Walks VRProjectModel.projectList in the background, downloading each theme icon through
 * EdnoVRService, then reports the list through doLoadProjectThemeDone. The Context argument is not
 * kept.
 */
package com.valvovo.ednovrviewer.command;

import android.content.Context;
import android.os.AsyncTask;

import com.valvovo.ednovrviewer.adapter.IVRProject;
import com.valvovo.ednovrviewer.model.VRProjectModel;
import com.valvovo.ednovrviewer.model.vo.VRProjectInfo;
import com.valvovo.ednovrviewer.service.EdnoVRService;

import java.io.IOException;
import java.net.URL;

/**
 * Downloads each loaded project's theme icon. A project whose icon can't be had keeps none.
 */
public class LoadProjectThemeIconCommand extends AsyncTask<Void, Integer, Boolean> {
    private VRProjectModel projModel = VRProjectModel.getInstance();
    private EdnoVRService service = new EdnoVRService();
    private IVRProject ui;

    public LoadProjectThemeIconCommand(Context context) {
    }

    public void setUIAdapter(IVRProject uiUpdate) {
        this.ui = uiUpdate;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // With no list loaded yet, nothing is downloaded and the callback gets false along with
        // the null list.
        if (projModel.projectList == null) {
            return false;
        }
        for (VRProjectInfo project : projModel.projectList) {
            try {
                project.SetThemeIconBitmap(service.downloadBitmap(new URL(project.GetThemeIcon())));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        ui.doLoadProjectThemeDone(result, projModel.projectList);
    }
}
