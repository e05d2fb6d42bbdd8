/*
 * Runs in the background. It copies the current student from VRParentModel into VRScanModel, gives
 * the scan a fresh random UUID, and reads the first scanlog row if there is one. Matching the
 * saved theme needs VRThemeModel.themeList loaded first; when no id matches, the model's theme is
 * left as it was. initializeScanDone is called whenever doInBackground returns, since it returns
 * true on every path that does not throw.
 */
package com.valvovo.ednovrviewer.command;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.valvovo.ednovrviewer.adapter.IInitializeScan;
import com.valvovo.ednovrviewer.localdblib.SQLDB.VRDBHelper;
import com.valvovo.ednovrviewer.localdblib.SQLDB.VRScanEntry;
import com.valvovo.ednovrviewer.model.VRParentModel;
import com.valvovo.ednovrviewer.model.VRScanModel;
import com.valvovo.ednovrviewer.model.VRThemeModel;
import com.valvovo.ednovrviewer.model.vo.Panel;
import com.valvovo.ednovrviewer.model.vo.VRTheme;

import java.util.UUID;

/**
 * Starts a scan for the current student with a new project id, and restores an unfinished one
 * from the scanlog row: its theme, found by id in the loaded theme list, and each face that has a
 * picture.
 */
public class InitializeScanCommand extends AsyncTask<Void, Integer, Boolean> {
    private VRScanModel scanModel = VRScanModel.getInstance();
    private VRParentModel parentModel = VRParentModel.getInstance();
    private VRThemeModel themeModel = VRThemeModel.getInstance();
    private VRDBHelper dbHelper;
    private IInitializeScan ui;

    public InitializeScanCommand(Context context) {
        dbHelper = new VRDBHelper(context);
    }

    public void setUIAdapter(IInitializeScan uiUpdate) {
        this.ui = uiUpdate;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        scanModel.studInfo = parentModel.studentInfo;
        // A new id is made even when a saved scan is restored, so the restored work is published
        // under a fresh project id.
        scanModel.id = UUID.randomUUID().toString();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query(VRScanEntry.TABLE_NAME, null, null, null, null, null, null);
        // Only the first row is used. An empty table leaves the theme and panels already in the
        // model untouched.
        if (c.moveToFirst()) {
            int themeId = c.getInt(c.getColumnIndexOrThrow(VRScanEntry.COLUMN_NAME_THEME_ID));
            // This is a linear search by integer id: a row with theme id 3 takes the first theme
            // whose GetId is 3.
            for (VRTheme theme : themeModel.themeList) {
                if (theme.GetId() == themeId) {
                    scanModel.theme = theme;
                    break;
                }
            }
            // Every face is reassigned, so a face with no saved path becomes null and drops any
            // panel left from an earlier scan.
            scanModel.frontPanel = restorePanel(c, VRScanEntry.COLUMN_FRONT_PATH, "front");
            scanModel.backPanel = restorePanel(c, VRScanEntry.COLUMN_BACK_PATH, "back");
            scanModel.leftPanel = restorePanel(c, VRScanEntry.COLUMN_LEFT_PATH, "left");
            scanModel.rightPanel = restorePanel(c, VRScanEntry.COLUMN_RIGHT_PATH, "right");
            scanModel.topPanel = restorePanel(c, VRScanEntry.COLUMN_TOP_PATH, "top");
            scanModel.bottomPanel = restorePanel(c, VRScanEntry.COLUMN_BOTTOM_PATH, "bottom");
        }
        c.close();
        db.close();
        dbHelper.close();
        return true;
    }

    /**
     * The stored local path becomes the panel's background, and the face name is set from the
     * argument. A null or empty path gives no panel.
     */
    private Panel restorePanel(Cursor c, String column, String face) {
        String path = c.getString(c.getColumnIndexOrThrow(column));
        if (path == null || path.isEmpty()) {
            return null;
        }
        Panel panel = new Panel();
        panel.SetFace(face);
        panel.SetBackground(path);
        return panel;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The result is ignored, and setUIAdapter must have been called before execute.
        ui.initializeScanDone();
    }
}
