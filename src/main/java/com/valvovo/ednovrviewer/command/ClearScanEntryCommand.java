/*
 * Resets the shared scan model and empties the local scan log on a background thread, then tells
 * the UI adapter, unless the run is part of a logout. The six panels are cleared one after another
 * in the same way: recycle the background image if it is present and not yet recycled, drop the
 * background, then null the panel reference, so a later scan starts with no leftover panels.
 */
package com.valvovo.ednovrviewer.command;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.valvovo.ednovrviewer.adapter.IVRScan;
import com.valvovo.ednovrviewer.localdblib.SQLDB.VRDBHelper;
import com.valvovo.ednovrviewer.model.VRScanModel;

public class ClearScanEntryCommand extends AsyncTask<Void, Void, Boolean> {
    private VRScanModel scanModel = VRScanModel.getInstance();
    private IVRScan ui;
    private VRDBHelper dbHelper;
    /**
     * When true, onPostExecute skips the adapter callback, so a logout run works without
     * setUIAdapter being called.
     */
    private boolean _isLogout;

    public ClearScanEntryCommand(Context context, Boolean isLogout) {
        dbHelper = new VRDBHelper(context);
        this._isLogout = isLogout;
    }

    public void setUIAdapter(IVRScan uiUpdate){
        this.ui = uiUpdate;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Only non-logout runs notify the UI; the result is not read because doInBackground
        // returns true on every path that completes.
        if(!this._isLogout)
            ui.onClearVRScanEntryDone();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if(scanModel.theme != null)
        {
            scanModel.theme = null;
        }

        if(scanModel.frontPanel != null)
        {
            // The null and isRecycled checks let a panel whose image is missing or already
            // recycled be cleared without a second recycle call.
            if(scanModel.frontPanel.GetBackgroundImage() != null) {
                if(!scanModel.frontPanel.GetBackgroundImage().isRecycled()) {
                    scanModel.frontPanel.GetBackgroundImage().recycle();
                }
            }

            scanModel.frontPanel.SetBackground(null);
            scanModel.frontPanel = null;
        }

        if(scanModel.backPanel != null)
        {
            if(scanModel.backPanel.GetBackgroundImage() != null) {
                if(!scanModel.backPanel.GetBackgroundImage().isRecycled()) {
                    scanModel.backPanel.GetBackgroundImage().recycle();
                }
            }

            scanModel.backPanel.SetBackground(null);
            scanModel.backPanel = null;
        }

        if(scanModel.leftPanel != null)
        {
            if(scanModel.leftPanel.GetBackgroundImage() != null) {
                if(!scanModel.leftPanel.GetBackgroundImage().isRecycled()) {
                    scanModel.leftPanel.GetBackgroundImage().recycle();
                }
            }

            scanModel.leftPanel.SetBackground(null);
            scanModel.leftPanel = null;
        }

        if(scanModel.rightPanel != null)
        {
            if(scanModel.rightPanel.GetBackgroundImage() != null) {
                if (!scanModel.rightPanel.GetBackgroundImage().isRecycled()) {
                    scanModel.rightPanel.GetBackgroundImage().recycle();
                }
            }

            scanModel.rightPanel.SetBackground(null);
            scanModel.rightPanel = null;
        }

        if(scanModel.topPanel != null)
        {
            if(scanModel.topPanel.GetBackgroundImage() != null) {
                if(!scanModel.topPanel.GetBackgroundImage().isRecycled()) {
                    scanModel.topPanel.GetBackgroundImage().recycle();
                }
            }

            scanModel.topPanel.SetBackground(null);
            scanModel.topPanel = null;
        }

        if(scanModel.bottomPanel != null)
        {
            if(scanModel.bottomPanel.GetBackgroundImage() != null) {
                if(!scanModel.bottomPanel.GetBackgroundImage().isRecycled()) {
                    scanModel.bottomPanel.GetBackgroundImage().recycle();
                }
            }

            scanModel.bottomPanel.SetBackground(null);
            scanModel.bottomPanel = null;
        }

        // A delete with no where clause removes every row of scanlog; both the database and the
        // helper are closed afterwards, so each run opens and releases its own connection.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("scanlog", null, null);
        db.close();
        dbHelper.close();

        return true;
    }
}
