/*
 * Shows and captures the six side images (panels) of a scan held in the shared VRScanModel. The
 * radio group picks a side, and displayCurrentPanel decodes that panel's image file, sets side_sel
 * and panelId, and fills the image view. The camera button starts CameraXActivity with a filename
 * built from panelId and the student id. onActivityResult stores the returned path on the checked
 * panel, saves all panel paths to the scanlog table and redraws. The theme button hands control to
 * the IVRScan host, and the upload button runs UploadScanImageCommand behind a non-cancelable
 * progress dialog.
 */
package com.valvovo.ednovrviewer.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.valvovo.ednovrviewer.CameraOldActivity;
import com.valvovo.ednovrviewer.CameraXActivity;
import com.valvovo.ednovrviewer.NewProjectActivity;
import com.valvovo.ednovrviewer.R;
import com.valvovo.ednovrviewer.adapter.ILoadScanImage;
import com.valvovo.ednovrviewer.adapter.IVRScan;
import com.valvovo.ednovrviewer.command.LoadScanImageCommand;
import com.valvovo.ednovrviewer.command.UploadScanImageCommand;
import com.valvovo.ednovrviewer.localdblib.SQLDB.VRDBHelper;
import com.valvovo.ednovrviewer.model.VRPlayerConstant;
import com.valvovo.ednovrviewer.model.VRScanModel;
import com.valvovo.ednovrviewer.model.VRThemeModel;
import com.valvovo.ednovrviewer.model.vo.Panel;

/**
 * As the ILoadScanImage adapter, the load callbacks at the end only close the progress dialog.
 */
public class ProjectInfoFragment extends Fragment implements ILoadScanImage {

    /**
     * Must be set through setOnShowThemeListener before the theme button is clicked, because
     * onLoadThemes calls it without a check.
     */
    private IVRScan callbackShowTheme;
    private View viewProject;
    /**
     * Holds the last image path returned by a camera activity; onLoadScanImageListener also reads
     * it.
     */
    private String pic_path;
    /**
     * Name of the side last shown by displayCurrentPanel, starting at "front".
     */
    private String side_sel = "front";
    private ImageButton btnThemeSelect;
    private ImageButton btnUpload;
    private ImageButton btnCamera;
    private ImageView imgView;
    private RadioGroup rgTab;
    /**
     * Number of the selected side: front 1, left 2, right 3, back 4, top 5, bottom 6, as set in
     * displayCurrentPanel; it prefixes the camera filename.
     */
    private int panelId;

    /**
     * Both models are singletons, so ThemeSelectionFragment reads and writes the same theme and
     * panel state.
     */
    private VRThemeModel themeModel = VRThemeModel.getInstance();
    private VRScanModel scanModel = VRScanModel.getInstance();

    /**
     * Built lazily by showProgressIndicator and reused on later calls; prgDialog and prgBar are
     * its content view and bar.
     */
    private AlertDialog pd;
    private View prgDialog;
    private ProgressBar prgBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        viewProject = inflater.inflate(R.layout.fragment_project_info, container, false);

        btnThemeSelect = viewProject.findViewById(R.id.btn_preview);
        btnThemeSelect.setOnClickListener(onLoadThemes);

        btnCamera = viewProject.findViewById(R.id.btn_camera);
        btnCamera.setOnClickListener(onCameraMode);

        btnUpload = viewProject.findViewById(R.id.btn_upload);
        btnUpload.setOnClickListener(onUploadProject);

        // The camera is enabled only when a theme with an image bitmap is selected, which matches
        // setSelectedThemeUI.
        if (scanModel.theme != null) {
            if (scanModel.theme.GetImageBitmap() != null) {
                btnCamera.setEnabled(true);
                btnThemeSelect.setImageDrawable(null);
                btnThemeSelect.setImageBitmap(resizeImage(scanModel.theme.GetImageBitmap()));
            } else {
                btnCamera.setEnabled(false);
                btnThemeSelect.setImageDrawable(getResources().getDrawable(R.drawable.preview_selector));
            }
        } else {
            btnCamera.setEnabled(false);
            btnThemeSelect.setImageDrawable(getResources().getDrawable(R.drawable.preview_selector));
        }
        // Publishing is offered only when the model reports every panel as ready.
        btnUpload.setEnabled(scanModel.isAllPanelReadyToPublish());


        imgView = viewProject.findViewById(R.id.imageView);

        rgTab = viewProject.findViewById(R.id.rgTab);
        rgTab.setOnCheckedChangeListener(onPanelCheckedChangeListener);

        // A recreated view keeps its previous panelId, and a fresh one starts at 1;
        // displayCurrentPanel then sets it from the checked radio button.
        panelId = panelId == 0 ? 1 : panelId;
        displayCurrentPanel(rgTab.getCheckedRadioButtonId());

        return viewProject;
    }

    private View.OnClickListener onLoadThemes = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            callbackShowTheme.onShowThemeSelect();
        }
    };

    /**
     * Scales by screen scaledDensity: exactly 2.0 halves the image, above 2.0 keeps it at full
     * size, and below 2.0 uses 0.3. For example, a 1000x800 bitmap becomes 500x400 at density 2.0
     * and 300x240 at density 1.5.
     */
    private Bitmap resizeImage(Bitmap bitmap) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scaleWidth;
        float scaleHeight;

        if (displayMetrics.scaledDensity == 2.0) {
            scaleWidth = 0.5f;
            scaleHeight = 0.5f;
        } else if (displayMetrics.scaledDensity > 2.0) {
            scaleWidth = 1f;
            scaleHeight = 1f;
        } else {
            scaleWidth = 0.3f;
            scaleHeight = 0.3f;
        }


        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        return Bitmap.createBitmap(
                bitmap, 0, 0, width, height, matrix, true);
    }

    @SuppressLint("NonConstantResourceId")
    private RadioGroup.OnCheckedChangeListener onPanelCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int id) {
            displayCurrentPanel(id);
        }
    };

    /**
     * The filename is the panelId digits followed by the student id digits, so panel 4 with
     * student id 27 gives "427". The result returns through onActivityResult under
     * REQUEST_CODE_PIC_TAKEN.
     */
    private void startCameraX() {

        // Construct a concatenated name for the picture
        String imgFilename = String.valueOf(panelId).concat(String.valueOf(scanModel.studInfo.GetId()));

        Intent camIntent = new Intent(getActivity(), CameraXActivity.class);
        camIntent.putExtra("imgFilename", imgFilename);

        startActivityForResult(camIntent, VRPlayerConstant.REQUEST_CODE_PIC_TAKEN);
    }

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 200;

    private View.OnClickListener onCameraMode = new View.OnClickListener() {

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {

            startCameraX();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a single granted result starts a camera, and that camera is the older
        // CameraOldActivity, not CameraX.
        if (requestCode == PERMISSION_REQUEST_CAMERA) {
            // Request for camera permission.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted. Start camera preview Activity.
                startCamera();
            }
        }
    }

    /**
     * Uses the same file naming and request code as startCameraX, so both camera activities
     * return through the same onActivityResult branch.
     */
    private void startCamera() {

        String imgFilename = String.valueOf(panelId).concat(String.valueOf(scanModel.studInfo.GetId()));

        Intent camIntent = new Intent(getActivity(), CameraOldActivity.class);
        camIntent.putExtra("imgFilename", imgFilename);

        startActivityForResult(camIntent, VRPlayerConstant.REQUEST_CODE_PIC_TAKEN);

    }

    /**
     * When the system says a rationale should be shown, no request is made at all.
     */
    private void requestCameraPermission() {

        // Request the permission directly only when no rationale has to be shown
        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                    PERMISSION_REQUEST_CAMERA);
        }
    }

    private View.OnClickListener onUploadProject = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The same readiness check as the button's enabled state, repeated at click time.
            if (scanModel.isAllPanelReadyToPublish()) {
                showProgressIndicator("processPublishProject");
            }
        }
    };

    /**
     * The upload starts only after the dialog is on screen. The cast means the host activity must
     * be a NewProjectActivity, which then receives the command's UI callbacks.
     */
    private DialogInterface.OnShowListener onPublishListener = new DialogInterface.OnShowListener() {

        @Override
        public void onShow(DialogInterface dialog) {

            UploadScanImageCommand command = new UploadScanImageCommand(getActivity());
            command.setUIAdapter((NewProjectActivity) getActivity());
            command.execute();
        }
    };

    /**
     * Maps a reason string to the work to run once the dialog shows. An unknown reason leaves the
     * listener null, so the dialog appears with no work attached. The first call builds the
     * dialog, and later calls swap in the new listener before showing it again.
     */
    private void showProgressIndicator(String pgReason) {

        DialogInterface.OnShowListener showListener = null;

        switch (pgReason) {

            case "processPublishProject":
                showListener = onPublishListener;
                break;
        }

        if (pd == null) {

            prgDialog = getLayoutInflater().inflate(R.layout.publish_progress_ui, null);

            prgBar = (ProgressBar) prgDialog.findViewById(R.id.publishProgBar);
            prgBar.setIndeterminate(true);

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(getActivity(),
                            R.style.CustomProgressDialogTheme));

            builder.setView(prgDialog);
            // Because the dialog can't be cancelled, only hideProgressIndicator closes it.
            builder.setCancelable(false);

            pd = builder.create();
            pd.setOnShowListener(showListener);

            pd.show();

        } else {

            pd.setOnShowListener(showListener);
            pd.show();
        }
    }

    /**
     * Requires that showProgressIndicator has already created pd.
     */
    public void hideProgressIndicator() {

        if (pd.isShowing())
            pd.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both camera launchers use REQUEST_CODE_PIC_TAKEN. The result code is not checked, so any
        // returned Intent counts, and it must carry an "img_path" extra.
        if (requestCode == VRPlayerConstant.REQUEST_CODE_PIC_TAKEN && data != null) {
            Log.d("TOIS Picture Taken: ", "OK");

            pic_path = data.getExtras().getString("img_path");

            // The path must reach the model before the readiness check and the database save
            // below, so that both see the new image.
            setPanel(pic_path);

            btnUpload.setEnabled(scanModel.isAllPanelReadyToPublish());

            // Reads scanModel.theme, which is set whenever the camera was enabled, because that
            // needs a theme with an image.
            updateScanLocalData();
            // Redraws the checked side so the new photo shows at once.
            displayCurrentPanel(rgTab.getCheckedRadioButtonId());
        }
    }

    public void setOnShowThemeListener(IVRScan callback) {

        callbackShowTheme = callback;
    }

    /**
     * Enables the camera when the selected theme has an image, and disables it otherwise.
     */
    public void setSelectedThemeUI() {

        // Requires onCreateView to have run, since the buttons are assigned there.
        if (scanModel.theme != null) {
            if (scanModel.theme.GetImageBitmap() != null) {
                btnCamera.setEnabled(true);
                btnThemeSelect.setImageDrawable(null);
                btnThemeSelect.setImageBitmap(resizeImage(scanModel.theme.GetImageBitmap()));
            } else {
                btnCamera.setEnabled(false);
                btnThemeSelect.setImageDrawable(getResources().getDrawable(R.drawable.preview_selector));
            }
        } else {
            btnCamera.setEnabled(false);
            btnThemeSelect.setImageDrawable(getResources().getDrawable(R.drawable.preview_selector));
        }
    }

    /**
     * Writes the path to the panel of the checked radio button and creates that Panel on first
     * use. When no known button is checked, the model stays unchanged.
     */
    private void setPanel(String pic_path) {

        switch (rgTab.getCheckedRadioButtonId()) {

            case R.id.rb_front:
                if (scanModel.frontPanel == null) {
                    scanModel.frontPanel = new Panel();
                }
                scanModel.frontPanel.SetBackground(pic_path);
                break;

            case R.id.rb_back:
                if (scanModel.backPanel == null) {
                    scanModel.backPanel = new Panel();
                }
                scanModel.backPanel.SetBackground(pic_path);
                break;

            case R.id.rb_left:
                if (scanModel.leftPanel == null) {
                    scanModel.leftPanel = new Panel();
                }
                scanModel.leftPanel.SetBackground(pic_path);
                break;

            case R.id.rb_right:
                if (scanModel.rightPanel == null) {
                    scanModel.rightPanel = new Panel();
                }
                scanModel.rightPanel.SetBackground(pic_path);
                break;

            case R.id.rb_top:
                if (scanModel.topPanel == null) {
                    scanModel.topPanel = new Panel();
                }
                scanModel.topPanel.SetBackground(pic_path);
                break;

            case R.id.rb_bottom:
                if (scanModel.bottomPanel == null) {
                    scanModel.bottomPanel = new Panel();
                }
                scanModel.bottomPanel.SetBackground(pic_path);
                break;
        }
    }

    /**
     * rgTab.check alone doesn't redraw when front is already checked, so the explicit display call
     * makes sure the front panel is drawn.
     */
    public void resetSelectedPanel() {
        rgTab.check(R.id.rb_front);
        displayCurrentPanel(R.id.rb_front);
    }

    /**
     * Disables both actions, for example after the scan state is cleared.
     */
    public void resetButtonStatus() {

        btnUpload.setEnabled(false);
        btnCamera.setEnabled(false);
    }

    public void resetSelectedThemeUI() {

        btnThemeSelect.setImageDrawable(getResources().getDrawable(R.drawable.preview_selector));
    }

    /**
     * Decodes the panel's file without density scaling (inScaled false), so the bitmap keeps the
     * file's pixel size. A missing panel or a failed decode shows the canvas drawable. An unknown
     * id leaves panelId and side_sel unchanged.
     */
    private void displayCurrentPanel(int id) {

        Bitmap bmp = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;

        switch (id) {

            case R.id.rb_front:
                if (scanModel.frontPanel != null) {
                    bmp = BitmapFactory.decodeFile(scanModel.frontPanel.GetBackground(), options);
                }
                side_sel = "front";
                panelId = 1;
                break;

            case R.id.rb_back:
                if (scanModel.backPanel != null) {
                    bmp = BitmapFactory.decodeFile(scanModel.backPanel.GetBackground(), options);
                }
                side_sel = "back";
                panelId = 4;
                break;

            case R.id.rb_left:
                if (scanModel.leftPanel != null) {
                    bmp = BitmapFactory.decodeFile(scanModel.leftPanel.GetBackground(), options);
                }
                side_sel = "left";
                panelId = 2;
                break;

            case R.id.rb_right:
                if (scanModel.rightPanel != null) {
                    bmp = BitmapFactory.decodeFile(scanModel.rightPanel.GetBackground(), options);
                }
                side_sel = "right";
                panelId = 3;
                break;

            case R.id.rb_top:
                if (scanModel.topPanel != null) {
                    bmp = BitmapFactory.decodeFile(scanModel.topPanel.GetBackground(), options);
                }
                side_sel = "top";
                panelId = 5;
                break;

            case R.id.rb_bottom:
                if (scanModel.bottomPanel != null) {
                    bmp = BitmapFactory.decodeFile(scanModel.bottomPanel.GetBackground(), options);
                }
                side_sel = "bottom";
                panelId = 6;
                break;
        }

        if (bmp == null) {
            // Clearing the bitmap first drops any earlier panel image before the placeholder is
            // set.
            imgView.setImageBitmap(null);
            imgView.setImageResource(R.drawable.canvas);
        } else {
            imgView.setImageBitmap(bmp);
        }
    }

    /**
     * Builds one row with the theme id and six path columns, using "" for sides without an image.
     * scanlog is kept as a single row: if any row exists, every row is updated (null where
     * clause); otherwise one row is inserted.
     */
    private void updateScanLocalData() {

        ContentValues scanData = new ContentValues();
        scanData.put("themeId", scanModel.theme.GetId());
        scanData = prepareScanData("frontPath", scanModel.frontPanel, scanData);
        scanData = prepareScanData("backPath", scanModel.backPanel, scanData);
        scanData = prepareScanData("leftPath", scanModel.leftPanel, scanData);
        scanData = prepareScanData("rightPath", scanModel.rightPanel, scanData);
        scanData = prepareScanData("topPath", scanModel.topPanel, scanData);
        scanData = prepareScanData("bottomPath", scanModel.bottomPanel, scanData);

        VRDBHelper dbHelper = new VRDBHelper(getActivity());
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.query("scanlog", null, null, null, null, null, null);

        if (c.getCount() > 0) {

            db.update("scanlog", scanData, null, null);

        } else {

            db.insert("scanlog", null, scanData);
        }

        c.close();
        dbHelper.close();
    }

    /**
     * Puts the panel's background path under panelKey, or "" when the panel is null or its path is
     * empty. It returns the same ContentValues so the calls can chain.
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

    /**
     * Runs LoadScanImageCommand on pic_path with this fragment as its adapter; the result comes
     * back through loadScanImageDone or loadScanImageFail.
     */
    private DialogInterface.OnShowListener onLoadScanImageListener = new DialogInterface.OnShowListener() {

        @Override
        public void onShow(DialogInterface dialog) {
            LoadScanImageCommand command = new LoadScanImageCommand();
            command.setUIAdapter(ProjectInfoFragment.this);
            command.execute(pic_path);
        }
    };

    /**
     * Closes the progress dialog that was open during the load.
     */
    @Override
    public void loadScanImageDone(Bitmap fullScanImage) {

        hideProgressIndicator();
    }

    @Override
    public void loadScanImageFail() {

        hideProgressIndicator();
    }
}
