/*
 * Publishes a file under a sub-theme on a background thread and reports the outcome to a UI
 * adapter on the main thread; callers must call setUIAdapter before execute, since onPostExecute
 * uses the adapter on both the success and the failure path.
 */
package com.valvovo.ednovrviewer.command;

import android.content.Context;
import android.os.AsyncTask;

import com.valvovo.ednovrviewer.R;
import com.valvovo.ednovrviewer.adapter.IAutoPublishVRXML;
import com.valvovo.ednovrviewer.service.EdnoVRService;

import java.net.URL;

public class AutoPublishCommand extends AsyncTask<Void, Integer, Boolean> {

    private Context ctx;
    private EdnoVRService service;
    private int subthemeId;
    private String filename;
    private IAutoPublishVRXML ui;

    public AutoPublishCommand(Context ctx, String filename, Integer subThemeId) {
        this.service = new EdnoVRService();
        this.ctx = ctx;
        this.filename = filename;
        this.subthemeId = subThemeId;
    }

    public void setUIAdapter(IAutoPublishVRXML uiUpdate) {
        this.ui = uiUpdate;
    }

    protected Boolean doInBackground(Void... urls) {
        boolean result = false;
        try {
            // The URL is built from a string resource inside the try, so a malformed value throws
            // here and ends as a false result, the same as any failure of publishVR.
            result = this.service.publishVR(new URL(this.ctx.getResources().getString(R.string.automate_publish_url)), this.filename, this.subthemeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void onPostExecute(Boolean result) {
        if (result) {
            this.ui.autoPublishDone();
        } else {
            this.ui.autoPublishFailed();
        }
    }
}
