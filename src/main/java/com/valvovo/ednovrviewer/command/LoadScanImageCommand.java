/*
 * Takes one file path as the execute argument, decodes it off the main thread, and routes the
 * result to loadScanImageDone or to loadScanImageFail.
 */
package com.valvovo.ednovrviewer.command;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.valvovo.ednovrviewer.adapter.ILoadScanImage;

/**
 * Decodes the picture at the given path in the background.
 */
public class LoadScanImageCommand extends AsyncTask<String, Integer, Bitmap> {
    private ILoadScanImage ui;

    public void setUIAdapter(ILoadScanImage uiUpdate) {
        this.ui = uiUpdate;
    }

    @Override
    protected Bitmap doInBackground(String... paths) {
        // A null path, or a file that BitmapFactory can't decode, yields null and therefore the
        // fail callback.
        return paths[0] == null ? null : BitmapFactory.decodeFile(paths[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            ui.loadScanImageDone(bitmap);
        } else {
            ui.loadScanImageFail();
        }
    }
}
