package com.valvovo.ednovrviewer.command;

import android.content.Context;
import android.os.AsyncTask;

import com.valvovo.ednovrviewer.R;
import com.valvovo.ednovrviewer.adapter.ILogout;
import com.valvovo.ednovrviewer.service.EdnoVRService;

import java.io.IOException;
import java.net.URL;

/**
 * Logs the account out of server_url, then clears the scan in progress.
 */
public class LogoutCommand extends AsyncTask<Void, Integer, Boolean> {
    private EdnoVRService service = new EdnoVRService();
    private Context context;
    private ILogout ui;

    public LogoutCommand(Context context) {
        this.context = context;
    }

    public void setUIAdapter(ILogout uiUpdate) {
        this.ui = uiUpdate;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            return service.logout(new URL(context.getResources().getString(R.string.server_url)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            new ClearScanEntryCommand(context, true).execute();
        }
        ui.doLogoutDone(result);
    }
}
