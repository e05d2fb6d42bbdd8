/*
 * Requests the student list for a class from the server URL on a background thread and reports the
 * success flag to the UI adapter.
 */
package com.valvovo.ednovrviewer.command;

import android.content.Context;
import android.os.AsyncTask;

import com.valvovo.ednovrviewer.R;
import com.valvovo.ednovrviewer.adapter.IVRTeacher;
import com.valvovo.ednovrviewer.model.VRParentModel;
import com.valvovo.ednovrviewer.service.EdnoVRService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class GetStudentListByClassCommand extends AsyncTask<Void, Integer, Boolean> {
    private VRParentModel parentModel = VRParentModel.getInstance();
    private EdnoVRService service = new EdnoVRService();
    private IVRTeacher ui;
    private String urlStr;
    private URL urlObj;

    public GetStudentListByClassCommand(Context context) throws MalformedURLException {
        urlStr = context.getResources().getString(R.string.server_url);
        urlObj = new URL(urlStr);
    }

    public void setUIAdapter(IVRTeacher uiUpdate){
        this.ui = uiUpdate;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean result = false;
        try {
            // An IOException is logged and leaves result false, which still reaches the adapter.
            result = service.getStudentListByClass(urlObj);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Called on both success and failure, so the adapter must be set before execute and must
        // handle a false flag.
        ui.loadStudentListDone(result);
    }
}
