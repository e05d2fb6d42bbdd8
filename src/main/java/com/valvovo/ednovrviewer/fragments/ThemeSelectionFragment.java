/*
 * Shows the themes in VRThemeModel.themeList as a thumbnail grid. Tapping one saves that theme's
 * id together with the current six panel paths into the single-row scanlog table, and then passes
 * the theme to the IVRThemeSelect listener. The listener must be set through
 * setSelectThemeListener before any tap.
 */
package com.valvovo.ednovrviewer.fragments;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.valvovo.ednovrviewer.R;
import com.valvovo.ednovrviewer.adapter.IVRThemeSelect;
import com.valvovo.ednovrviewer.adapter.ThemeThumbnailAdapter;
import com.valvovo.ednovrviewer.localdblib.SQLDB.VRDBHelper;
import com.valvovo.ednovrviewer.model.VRScanModel;
import com.valvovo.ednovrviewer.model.VRThemeModel;
import com.valvovo.ednovrviewer.model.vo.Panel;

public class ThemeSelectionFragment extends Fragment {

    private IVRThemeSelect themeSelectListener;
    private VRThemeModel themeModel = VRThemeModel.getInstance();
    private VRScanModel scanModel = VRScanModel.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_theme_selection, container, false);

        // The grid is filled from the theme list as it is when the view is created.
        ThemeThumbnailAdapter adapter = new ThemeThumbnailAdapter(themeModel.themeList);

        GridView themeList = v.findViewById(R.id.grdViewTheme);
        themeList.setAdapter(adapter);

        themeList.setOnItemClickListener(onItemClick);

        return v;
    }

    /**
     * position indexes themeList directly, so grid order must match list order. The row is saved
     * before the listener is called, so the stored themeId is already the new theme while the
     * existing panel paths stay as they were.
     */
    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            ContentValues scanData = new ContentValues();
            scanData.put("themeId", themeModel.themeList.get(position).GetId());
            scanData = prepareScanData("frontPath", scanModel.frontPanel, scanData);
            scanData = prepareScanData("backPath", scanModel.backPanel, scanData);
            scanData = prepareScanData("leftPath", scanModel.leftPanel, scanData);
            scanData = prepareScanData("rightPath", scanModel.rightPanel, scanData);
            scanData = prepareScanData("topPath", scanModel.topPanel, scanData);
            scanData = prepareScanData("bottomPath", scanModel.bottomPanel, scanData);

            VRDBHelper dbHelper = new VRDBHelper(getActivity());
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            Cursor c = db.query("scanlog", null, null, null, null, null, null);

            // An existing row is overwritten (every row, because the where clause is null); an
            // empty table gets its first row.
            if (c.getCount() > 0) {

                db.update("scanlog", scanData, null, null);

            } else {

                db.insert("scanlog", null, scanData);
            }

            c.close();
            dbHelper.close();

            themeSelectListener.selectTheme(themeModel.themeList.get(position));
        }
    };

    /**
     * Stores the panel's path under panelKey, or "" for a null panel or an empty path, and returns
     * the same ContentValues for chaining.
     */
    private ContentValues prepareScanData(String panelKey, Panel panel, ContentValues scanData) {

        if (panel != null) {
            if (!panel.GetBackground().isEmpty()) {
                scanData.put(panelKey, panel.GetBackground());
            } else {
                scanData.put(panelKey, "");
            }
        } else {
            scanData.put(panelKey, "");
        }

        return scanData;
    }

    public void setSelectThemeListener(IVRThemeSelect listener) {

        themeSelectListener = listener;
    }

}
