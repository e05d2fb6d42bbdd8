package com.valvovo.ednovrviewer.command;

import android.content.Context;
import android.os.AsyncTask;

import com.valvovo.ednovrviewer.R;
import com.valvovo.ednovrviewer.adapter.IUploadScanImage;
import com.valvovo.ednovrviewer.model.VRScanModel;
import com.valvovo.ednovrviewer.service.EdnoVRService;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Uploads the scan's six pictures and its XML to server_url, and reports the stored XML's file
 * name.
 */
public class UploadScanImageCommand extends AsyncTask<Void, Integer, String> {
    private VRScanModel scanModel = VRScanModel.getInstance();
    private EdnoVRService service = new EdnoVRService();
    private Context context;
    private IUploadScanImage ui;

    public UploadScanImageCommand(Context context) {
        this.context = context;
    }

    public void setUIAdapter(IUploadScanImage uiUpdate) {
        this.ui = uiUpdate;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            Map<String, String> facePaths = new LinkedHashMap<>();
            facePaths.put("front", scanModel.frontPanel.GetBackground());
            facePaths.put("back", scanModel.backPanel.GetBackground());
            facePaths.put("left", scanModel.leftPanel.GetBackground());
            facePaths.put("right", scanModel.rightPanel.GetBackground());
            facePaths.put("top", scanModel.topPanel.GetBackground());
            facePaths.put("bottom", scanModel.bottomPanel.GetBackground());
            String xml = new GenerateXMLCommand(context).writeXML();
            return service.uploadScan(new URL(context.getResources().getString(R.string.server_url)),
                    scanModel.studInfo.GetId(), facePaths, xml);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String filename) {
        if (filename != null) {
            ui.uploadScanImageDone(filename);
        } else {
            ui.uploadScanImageFailed();
        }
    }
}
