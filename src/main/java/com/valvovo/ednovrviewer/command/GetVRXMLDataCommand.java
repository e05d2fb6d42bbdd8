/*
 * Loads XML data from the first given URL through the service on a background thread and fires an
 * xmlLoadingDone event on the UI adapter only when loading succeeds.
 */
package com.valvovo.ednovrviewer.command;

import android.os.AsyncTask;
import android.util.Log;

import com.valvovo.ednovrviewer.adapter.IPlayerVR;
import com.valvovo.ednovrviewer.service.EdnoVRService;

import java.io.IOException;
import java.net.URL;

public class GetVRXMLDataCommand extends AsyncTask<URL, Integer, Boolean> {
    private EdnoVRService service;
    private IPlayerVR ui;

    public GetVRXMLDataCommand() {
        this.service = new EdnoVRService();
    }

    public void setUIAdapter(IPlayerVR uiUpdate) {
        this.ui = uiUpdate;
    }

    @Override
    protected Boolean doInBackground(URL... urls) {
        boolean result = false;
        try {
            // Only urls[0] is read; an IOException is logged and leaves result false, so no event
            // is dispatched.
            result = service.getXMLData(urls[0]);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        Log.d("TOIS", "Done loading XML");
        if (result) {
            ui.dispatchEvent("xmlLoadingDone");
        }
    }
}
