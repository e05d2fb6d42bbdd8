/*
 * Shows projects from the shared VRProjectModel in a grid and runs the multi-step loads that open
 * a project, start a new one, rename the user and log out. Each step is a command object given
 * this activity as its UI adapter, and the interface callbacks implemented here start the next
 * command. Opening a project goes XML fetch, then panel load on "xmlLoadingDone", then
 * MainActivity on "panelImageDownloadDone". A new project goes theme list, theme thumbnails, scan
 * setup, then NewProjectActivity. One reusable progress dialog covers both chains, and the cur*
 * fields carry the chosen project from the click or auto-load link to the MainActivity intent.
 */
package com.valvovo.ednovrviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.valvovo.ednovrviewer.adapter.IInitializeScan;
import com.valvovo.ednovrviewer.adapter.ILogout;
import com.valvovo.ednovrviewer.adapter.IPlayerVR;
import com.valvovo.ednovrviewer.adapter.IShare;
import com.valvovo.ednovrviewer.adapter.IVRProject;
import com.valvovo.ednovrviewer.adapter.IVRThemeSelect;
import com.valvovo.ednovrviewer.adapter.IVRUser;
import com.valvovo.ednovrviewer.adapter.ProjectThumbnailAdapter;
import com.valvovo.ednovrviewer.command.GetProjectListCommand;
import com.valvovo.ednovrviewer.command.GetThemeListCommand;
import com.valvovo.ednovrviewer.command.GetVRXMLDataCommand;
import com.valvovo.ednovrviewer.command.InitializeScanCommand;
import com.valvovo.ednovrviewer.command.LoadProjectPanelsCommand;
import com.valvovo.ednovrviewer.command.LoadProjectThemeIconCommand;
import com.valvovo.ednovrviewer.command.LoadThemeThumbnailCommand;
import com.valvovo.ednovrviewer.command.LogoutCommand;
import com.valvovo.ednovrviewer.command.UpdateGivenNameCommand;
import com.valvovo.ednovrviewer.localdblib.SQLDB.VRDBHelper;
import com.valvovo.ednovrviewer.model.VRPlayerConstant;
import com.valvovo.ednovrviewer.model.VRProjectModel;
import com.valvovo.ednovrviewer.model.vo.VRProjectInfo;
import com.valvovo.ednovrviewer.model.vo.VRTheme;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ProjectListActivity extends Activity implements ILogout, IVRProject, IPlayerVR, IVRThemeSelect, IInitializeScan, IVRUser, IShare {
    /**
     * Process-wide singleton; projectList feeds the grid and item clicks, and projInfo holds a
     * pending auto-load link.
     */
    private VRProjectModel projModel = VRProjectModel.getInstance();

    /**
     * Taken from the "role" intent extra; "teacher", compared ignoring case, shows the back button
     * and keeps the local userlog table on logout.
     */
    private String userRole;
    /**
     * curId, curTheme, curDate and curLink describe the project being opened; they are written
     * before the progress dialog's show callback runs and read again when MainActivity is started.
     */
    private String curId;
    private String curTheme;
    private String curDate;
    private String curLink;
    private TextView studText;

    private View prgDialog;
    private View changeNameDialog;
    private AlertDialog changeNamePopup;
    private AlertDialog closePopup;
    private AlertDialog sharePopup;
    /**
     * Single progress dialog shared by the project-open and new-project chains; created lazily in
     * showProgressDialog and dismissed by the last callback of whichever chain is running.
     */
    private AlertDialog pd;
    private ProgressBar prgBar;
    private GridView grdProject;
    private ProjectThumbnailAdapter adapter;
    private ArrayList<VRProjectInfo> vrprojectList;
    private EditText enterName;
    private VRDBHelper dbHelper;

    /**
     * Created during activity construction on the main thread, so the hide runnable runs on the UI
     * thread as the window call requires.
     */
    private final Handler mHideHandler = new Handler();
    private Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideSystemUI();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideSystemUI();

        dbHelper = new VRDBHelper(this);

        adapter = new ProjectThumbnailAdapter(projModel.projectList);
        adapter.setUI(this);

        this.setContentView(R.layout.activity_project_list);
        // The launching intent must carry "role" and "studName" string extras; neither is checked
        // for null before use.
        userRole = (String) this.getIntent().getExtras().get("role");

        if (userRole.equalsIgnoreCase("teacher")){
            findViewById(R.id.btnBackToSelection).setVisibility(View.VISIBLE);
            ImageButton btnBackToStudentSelection = (ImageButton) findViewById(R.id.btnBackToStudentSelection);

            btnBackToStudentSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ends this activity and removes its task, returning the teacher to whatever
                    // launched the task.
                    finishAndRemoveTask();
                }
            });
        }

        String tempName = (String) this.getIntent().getExtras().get("studName");

        // A blank or whitespace-only name is replaced by the prompt text, so the label doubles as
        // the button that opens the rename dialog.
        if(tempName.trim().isEmpty()) {
            tempName = getResources().getString(R.string.click_here_to_enter_your_name);
        }

        studText = (TextView) findViewById(R.id.txt_student_name);
        studText.setText(tempName);
        studText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog view is inflated on every tap, and enterName and changeNamePopup
                // are overwritten, so they always point at the most recent dialog, which
                // updateGivenNameDone later dismisses.
                changeNameDialog = getLayoutInflater().inflate(R.layout.change_name_dialog_ui, null);

                enterName = (EditText) changeNameDialog.findViewById(R.id.enterName);

                ImageButton btnDeletePos = (ImageButton) changeNameDialog.findViewById(R.id.btnWrong);
                btnDeletePos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        changeNamePopup.dismiss();
                    }
                });

                ImageButton btnUpdate = (ImageButton) changeNameDialog.findViewById(R.id.btnCheck);
                btnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Blank input is ignored and the dialog stays open. A non-blank name is
                        // sent untrimmed, so surrounding spaces reach the command.
                        if (!enterName.getText().toString().trim().isEmpty()) {
                            try {
                                UpdateGivenNameCommand cmd = new UpdateGivenNameCommand(ProjectListActivity.this);
                                cmd.setUIAdapter(ProjectListActivity.this);
                                cmd.setParameter(enterName.getText().toString());
                                cmd.execute();
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                Context context = new ContextThemeWrapper(ProjectListActivity.this, R.style.CustomDialogTheme);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(changeNameDialog);
                // Not cancelable, so the wrong and check buttons or the update callback are the
                // only ways the dialog closes.
                builder.setCancelable(false);
                changeNamePopup = builder.create();

                changeNamePopup.show();
            }
        });

        LinearLayout btnNewProjectContainer = (LinearLayout) findViewById(R.id.btnNewProjectContainer);

        ImageButton btnNewProject = (ImageButton) findViewById(R.id.btnNewProject);

        // The resource must equal exactly "true" (case-sensitive); any other value hides the
        // new-project button. INVISIBLE still keeps its layout space.
        if(getResources().getString(R.string.scan_enable).equals("true")){
            btnNewProjectContainer.setVisibility(View.VISIBLE);
            btnNewProject.setOnClickListener(onClickNewProject);
            btnNewProject.setVisibility(View.VISIBLE);
        }
        else{
            btnNewProjectContainer.setVisibility(View.INVISIBLE);
            btnNewProject.setVisibility(View.INVISIBLE);
        }

        ImageButton btnCloseApp = (ImageButton) findViewById(R.id.btnCloseApp);
        btnCloseApp.setOnClickListener(onClickCloseApp);

        ImageButton btnLogoutProject = (ImageButton) findViewById(R.id.btnLogoutProject);

        btnLogoutProject.setOnClickListener(onClickLogoutProject);
        // The logout button is wired but hidden; logout is reached through the close-app dialog
        // instead.
        btnLogoutProject.setVisibility(View.INVISIBLE);

        grdProject = (GridView) findViewById(R.id.grdViewProject);
        grdProject.setAdapter(adapter);
        grdProject.setOnItemClickListener(onItemClick);

        if((this.projModel.projInfo != null) && !this.projModel.projInfo.GetProjectLink().isEmpty()){
            curId = "";
            curTheme = "";
            curDate = "";
            curLink = "http://" + this.projModel.projInfo.GetProjectLink();
            Log.d("TOIS AUTO LOAD", curLink);
            this.projModel.projInfo.SetProjectLink("");
            // The project-list fetch below still starts, so the grid fills while the auto-loaded
            // project opens.
            showProgressDialog(processLoadVRProject);
        }

        try {
            GetProjectListCommand cmd = new GetProjectListCommand(this);
            cmd.setUIAdapter(this);
            cmd.execute();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    //load the theme icons of the loaded projects
    @Override
    public void doLoadProjectDone(boolean result, ArrayList<VRProjectInfo> data) {
        // On failure nothing further runs and the grid keeps its previous contents.
        if(result) {
            LoadProjectThemeIconCommand cmd = new LoadProjectThemeIconCommand(this);
            cmd.setUIAdapter(this);
            cmd.execute();
        }
    }
    @Override
    public void doLoadProjectThemeDone(boolean result, ArrayList<VRProjectInfo> data) {
        if(result) {
            vrprojectList = data;
            // The loaded list shows in the grid that onCreate set up, so its listeners stay.
            adapter.refreshData(vrprojectList);
        }
    }
    @Override
    public void doLogoutDone(boolean result) {
        if(result) {
            // Only non-teacher sessions wipe the local login record; delete with null selection
            // removes every row of userlog.
            if(! userRole.equalsIgnoreCase("teacher")) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.delete("userlog", null, null);
                db.close();
                dbHelper.close();
            }

            // The confirm dialog is dismissed before the activity goes away so its window is not
            // left attached.
            if(closePopup != null && closePopup.isShowing()) {
                closePopup.dismiss();
            }
            // finishAffinity closes this activity and the ones below it in the task, so the
            // freshly started LoginActivity is left as the only screen.
            finishAffinity();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }


    @Override
    public void dispatchEvent(String event) {
        // Events arrive as plain strings; any value other than these two is ignored.
        if(event.equals("xmlLoadingDone")){
            Log.d("TOIS: ", "Load XML Done");
            LoadProjectPanelsCommand cmdLoadPanels = new LoadProjectPanelsCommand(this);
            cmdLoadPanels.setUIAdapter(this);
            cmdLoadPanels.execute();
        }
        else if (event.equals("panelImageDownloadDone")) {
            Log.d("TOIS: ", "Load Panel Done");
            // pd is non-null here because showProgressDialog created it to start this chain.
            if (pd.isShowing()) {
                pd.dismiss();
            }

            // MainActivity gets the cur* values captured at click or auto-load time, not a re-read
            // of the list.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("projId", curId);
            intent.putExtra("projTheme", curTheme);
            intent.putExtra("projDate", curDate);
            intent.putExtra("projLink", curLink);
            startActivity(intent);
        }
    }

    @Override
    public void doLoadThemesDone(boolean result, ArrayList<VRTheme> themes) {
        // Second step of the new-project chain started by onLoadThemesListener; on failure the
        // chain stops here.
        if(result) {
            LoadThemeThumbnailCommand cmd = new LoadThemeThumbnailCommand();
            cmd.setUIAdapter(this);
            cmd.execute();
        }
    }
    @Override
    public void doLoadThemeImagesDone() {
        // Third step: theme thumbnails are in, so scanning is prepared before the new-project
        // screen opens.
        InitializeScanCommand cmd = new InitializeScanCommand(this);
        cmd.setUIAdapter(this);
        cmd.execute();
    }
    @Override
    public void initializeScanDone() {
        // Ends the new-project chain by closing the progress dialog that
        // showProgressDialog(processLoadThemes) opened.
        if (pd.isShowing()) {
            pd.dismiss();
        }

        Intent intent = new Intent(this, NewProjectActivity.class);
        // The request code is checked in onActivityResult to refresh the grid when
        // NewProjectActivity returns.
        startActivityForResult(intent, VRPlayerConstant.REQUEST_CODE_NEW_PROJECT);
    }



    private View.OnClickListener onClickNewProject = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The theme list request is not sent here but from onLoadThemesListener once the
            // progress dialog is on screen.
            showProgressDialog(processLoadThemes);
        }
    };
    private View.OnClickListener onClickCloseApp = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            View customDialog = getLayoutInflater().inflate(R.layout.close_app_dialog_ui, null);

            ImageButton btnWrong = (ImageButton) customDialog.findViewById(R.id.btnWrong);
            btnWrong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePopup.dismiss();
                }
            });

            ImageButton btnCheck = (ImageButton) customDialog.findViewById(R.id.btnCheck);
            btnCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming close runs the same logout as the hidden logout button;
                    // doLogoutDone then dismisses this popup and leaves for LoginActivity.
                    LogoutCommand cmd = new LogoutCommand(ProjectListActivity.this);
                    cmd.setUIAdapter(ProjectListActivity.this);
                    cmd.execute();
                }
            });
            Context context = new ContextThemeWrapper(ProjectListActivity.this, R.style.CustomDialogTheme);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(customDialog);
            builder.setCancelable(false);
            closePopup = builder.create();
            closePopup.show();
        }
    };
    private View.OnClickListener onClickLogoutProject = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
                LogoutCommand cmd = new LogoutCommand(ProjectListActivity.this);
                cmd.setUIAdapter(ProjectListActivity.this);
                cmd.execute();
        }
    };
    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cur* fields are set after this call, yet the OnShowListener still sees them
            // because Dialog delivers onShow through a message posted to the main thread, which
            // runs after this handler returns.
            showProgressDialog(processLoadVRProject);


            // position indexes projModel.projectList, so that list must be in the same order as
            // the items the adapter shows.
            curId = projModel.projectList.get(position).GetId();
            curTheme = projModel.projectList.get(position).GetTheme();
            curDate = projModel.projectList.get(position).GetDate();
            // List links are used as-is, unlike the auto-load path, so they must already carry a
            // scheme or the URL parse in onLoadVRProjectListener fails.
            curLink = projModel.projectList.get(position).GetProjectLink();
        }
    };


    /**
     * Keys passed to showProgressDialog; they are compile-time constants so they can serve as
     * switch labels.
     */
    private static final String processLoadVRProject = "processLoadVRProject";
    private static final String processLoadThemes = "processLoadThemes";

    /**
     * First step of opening a project: fetch the XML, then dispatchEvent loads the panels, then
     * dispatchEvent starts MainActivity with the cur* fields. A malformed curLink prints the trace
     * and closes the progress dialog.
     */
    private DialogInterface.OnShowListener onLoadVRProjectListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialogInterface) {
            try {
                URL url = new URL(curLink);

                GetVRXMLDataCommand cmdXML = new GetVRXMLDataCommand();
                cmdXML.setUIAdapter(ProjectListActivity.this);
                cmdXML.execute(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                pd.dismiss();
            }
        }
    };

    /**
     * First step of the new-project chain; a malformed URL only prints the trace and, unlike the
     * project-open path, leaves the dialog showing.
     */
    private DialogInterface.OnShowListener onLoadThemesListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialogInterface) {
            try {
                GetThemeListCommand cmd = new GetThemeListCommand(ProjectListActivity.this);
                cmd.setUIAdapter(ProjectListActivity.this);
                cmd.execute();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Chooses which chain to start by swapping the dialog's OnShowListener before each show, so
     * one dialog serves both chains. An unrecognised name leaves the listener null and the dialog
     * shows without starting work.
     */
    private void showProgressDialog(String processName){
        DialogInterface.OnShowListener showListener = null;

        switch (processName){
            case processLoadVRProject:
                showListener = onLoadVRProjectListener;
                break;
            case processLoadThemes:
                showListener = onLoadThemesListener;
                break;
        }


        // The dialog and its indeterminate bar are built once; later calls reuse the same pd and
        // only replace the listener.
        if(pd == null) {
            prgDialog = getLayoutInflater().inflate(R.layout.progress_dialog_ui, null);
            prgBar = (ProgressBar) prgDialog.findViewById(R.id.progBar);
            prgBar.setIndeterminate(true);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(prgDialog);
            builder.setCancelable(false);
            pd = builder.create();

            pd.setOnShowListener(showListener);
            pd.show();
        }
        else{
            pd.setOnShowListener(showListener);
            pd.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // resultCode and data are ignored; any return from NewProjectActivity redraws the grid
        // from the shared model's list.
        if(requestCode == VRPlayerConstant.REQUEST_CODE_NEW_PROJECT){
            // onActivityResult already runs on the main thread, so runOnUiThread executes the
            // refresh immediately.
            runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.refreshData(projModel.projectList);
                        }
            });
        }
    }


    private void hideSystemUI() {
        // Sticky immersive mode: the status and navigation bars hide, reappear briefly on an edge
        // swipe, and the layout flags keep content from jumping when they do.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                );
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Regaining focus, for example after a dialog closes, schedules the bars to hide again
        // 3000 ms later.
        if (hasFocus) {
            delayedHide(3000);
        }
    }

    private void delayedHide(int delayMillis) {
        // Removing the pending runnable first leaves at most one hide queued, timed from the
        // latest focus gain.
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    //<editor-fold desc="IVRThemeSelect">
    @Override
    public void selectTheme(VRTheme data) {

    }
    //</editor-fold>

    //<editor-fold desc="Implement IVRUser">
    @Override
    public void updateGivenNameDone(boolean result, String newGivenName) {
        // On failure the old name stays, but the dialog is still closed below.
        if(result) {
            studText.setText(newGivenName);
        }

        // changeNamePopup was set when the rename dialog was opened, which is the only place the
        // update command is started.
        if(changeNamePopup.isShowing())
            changeNamePopup.dismiss();
    }
    //</editor-fold>

    @Override
    public void showShareDialog(final String data) {
        Log.d("TOIS:", "Main Activity");
        // A new dialog is built on each call; sharePopup holds the latest so the close button
        // dismisses the one on screen.
        final View customDialog = getLayoutInflater().inflate(R.layout.share_dialog_ui, null);

        Button btnClose = (Button) customDialog.findViewById(R.id.btn_share_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });

        Button btnCopyUrl = (Button) customDialog.findViewById(R.id.btnCopyToClipboard);
        btnCopyUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.content.ClipboardManager clipboard =(android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The text is copied under the label "shareURL"; the dialog stays open after
                // copying.
                android.content.ClipData clip = android.content.ClipData.newPlainText("shareURL", data);
                clipboard.setPrimaryClip(clip);
            }
        });

        TextView txtURL = (TextView) customDialog.findViewById(R.id.share_dialog_message);
        txtURL.setText(data);

        Context context = new ContextThemeWrapper(this, R.style.CustomDialogTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(customDialog);
        // Not cancelable, so the close button is the only way out.
        builder.setCancelable(false);
        sharePopup = builder.create();
        sharePopup.show();
    }
}
