package com.valvovo.ednovrviewer.command;

import android.content.Context;
import android.os.AsyncTask;

import com.valvovo.ednovrviewer.R;
import com.valvovo.ednovrviewer.adapter.IVRUser;
import com.valvovo.ednovrviewer.model.VRParentModel;
import com.valvovo.ednovrviewer.service.EdnoVRService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Changes the current student's shown name on server_url, and in the model on success.
 */
public class UpdateGivenNameCommand extends AsyncTask<Void, Integer, Boolean> {
    private VRParentModel parentModel = VRParentModel.getInstance();
    private EdnoVRService service = new EdnoVRService();
    private IVRUser ui;
    private URL urlObj;
    private String givenName;

    public UpdateGivenNameCommand(Context context) throws MalformedURLException {
        urlObj = new URL(context.getResources().getString(R.string.server_url));
    }

    public void setUIAdapter(IVRUser uiUpdate) {
        this.ui = uiUpdate;
    }

    public void setParameter(String givenName) {
        this.givenName = givenName;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            if (service.updateGivenName(urlObj, givenName)) {
                parentModel.studentInfo.SetName(givenName);
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        ui.updateGivenNameDone(result, givenName);
    }
}
