/*
 * Hosts the new-project flow in one fragment container, swapping between a single
 * ProjectInfoFragment instance and a fresh ThemeSelectionFragment. After a scan upload succeeds,
 * the callbacks chain: uploadScanImageDone starts AutoPublishCommand with the chosen theme's id,
 * autoPublishDone starts ClearScanEntryCommand and GetProjectListCommand, and a loaded list starts
 * LoadProjectThemeIconCommand. When the clear completes, the info fragment's faces, buttons and
 * theme display are reset. Either failure only hides the progress indicator.
 */
package com.valvovo.ednovrviewer;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.valvovo.ednovrviewer.adapter.IAutoPublishVRXML;
import com.valvovo.ednovrviewer.adapter.IUploadScanImage;
import com.valvovo.ednovrviewer.adapter.IVRProject;
import com.valvovo.ednovrviewer.adapter.IVRScan;
import com.valvovo.ednovrviewer.adapter.IVRThemeSelect;
import com.valvovo.ednovrviewer.command.AutoPublishCommand;
import com.valvovo.ednovrviewer.command.ClearScanEntryCommand;
import com.valvovo.ednovrviewer.command.GetProjectListCommand;
import com.valvovo.ednovrviewer.command.LoadProjectThemeIconCommand;
import com.valvovo.ednovrviewer.fragments.ProjectInfoFragment;
import com.valvovo.ednovrviewer.fragments.ThemeSelectionFragment;
import com.valvovo.ednovrviewer.model.VRScanModel;
import com.valvovo.ednovrviewer.model.vo.VRProjectInfo;
import com.valvovo.ednovrviewer.model.vo.VRTheme;

import java.net.MalformedURLException;
import java.util.ArrayList;

/**
 * A new project: ProjectInfoFragment takes the six faces, ThemeSelectionFragment picks the theme.
 * Publishing uploads the scan, publishes it, clears it and reloads the project list.
 */
public class NewProjectActivity extends FragmentActivity implements IVRScan, IVRThemeSelect,
        IUploadScanImage, IAutoPublishVRXML, IVRProject {
    /**
     * selectTheme stores the chosen theme here, and uploadScanImageDone reads its id from here, so
     * a theme must be chosen before publishing.
     */
    private VRScanModel scanModel = VRScanModel.getInstance();
    /**
     * Kept as a field so the same instance, with its listener and state, is put back after theme
     * selection and is reachable from the callbacks below.
     */
    private ProjectInfoFragment projectInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_project);

        projectInfoFragment = new ProjectInfoFragment();
        projectInfoFragment.setOnShowThemeListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, projectInfoFragment)
                .commit();
    }

    @Override
    public void onShowThemeSelect() {
        // A new selection fragment is made on each visit, and it reports the user's choice back
        // through selectTheme.
        ThemeSelectionFragment themeSelection = new ThemeSelectionFragment();
        themeSelection.setSelectThemeListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, themeSelection)
                .commit();
    }

    @Override
    public void selectTheme(VRTheme data) {
        scanModel.theme = data;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, projectInfoFragment)
                .commit();
    }

    /**
     * The activity takes no action when the theme list or the thumbnails finish loading.
     */
    @Override
    public void doLoadThemesDone(boolean result, ArrayList<VRTheme> themes) {
    }

    @Override
    public void doLoadThemeImagesDone() {
    }

    @Override
    public void uploadScanImageDone(String filename) {
        AutoPublishCommand cmd = new AutoPublishCommand(this, filename, scanModel.theme.GetId());
        cmd.setUIAdapter(this);
        cmd.execute();
    }

    @Override
    public void uploadScanImageFailed() {
        projectInfoFragment.hideProgressIndicator();
    }

    @Override
    public void autoPublishDone() {
        // The reload below is started right after the clear, without waiting for
        // onClearVRScanEntryDone.
        ClearScanEntryCommand clear = new ClearScanEntryCommand(this, false);
        clear.setUIAdapter(this);
        clear.execute();

        try {
            GetProjectListCommand cmd = new GetProjectListCommand(this);
            cmd.setUIAdapter(this);
            cmd.execute();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void autoPublishFailed() {
        projectInfoFragment.hideProgressIndicator();
    }

    @Override
    public void onClearVRScanEntryDone() {
        // Runs once the saved scan entry is gone, so the next project starts with no faces and no
        // theme.
        projectInfoFragment.resetSelectedPanel();
        projectInfoFragment.resetButtonStatus();
        projectInfoFragment.resetSelectedThemeUI();
        projectInfoFragment.hideProgressIndicator();
    }

    @Override
    public void doLoadProjectDone(boolean result, ArrayList<VRProjectInfo> data) {
        // Only a successful load goes on to fetch theme icons; the returned list itself is not
        // used here.
        if (result) {
            LoadProjectThemeIconCommand cmd = new LoadProjectThemeIconCommand(this);
            cmd.setUIAdapter(this);
            cmd.execute();
        }
    }

    @Override
    public void doLoadProjectThemeDone(boolean result, ArrayList<VRProjectInfo> data) {
    }
}
