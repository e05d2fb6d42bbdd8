package com.valvovo.ednovrviewer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.valvovo.ednovrviewer.model.VRProjectModel;
import com.valvovo.ednovrviewer.model.vo.VRProjectInfo;

/**
 * The launcher. A shared project link (ednovr:// and the project XML's address without http://)
 * is kept in VRProjectModel.projInfo, for ProjectListActivity to open once logged in.
 */
public class Preloading extends Activity {
    private static final String LINK_SCHEME = "ednovr://";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri data = getIntent().getData();
        if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && data != null
                && data.toString().startsWith(LINK_SCHEME)) {
            VRProjectInfo projInfo = new VRProjectInfo();
            projInfo.SetId("");
            projInfo.SetProjectLink(data.toString().substring(LINK_SCHEME.length()));
            VRProjectModel.getInstance().projInfo = projInfo;
        }

        // Starts the flow afresh: the activities left below this one (a list, its login) end too.
        finishAffinity();
        startActivity(new Intent(this, LoginActivity.class));
    }
}
