/*
 * Callbacks for loading projects and then their theme icons, each with a success flag and the
 * list.
 */
package com.valvovo.ednovrviewer.adapter;

import com.valvovo.ednovrviewer.model.vo.VRProjectInfo;

import java.util.ArrayList;

public interface IVRProject {
    void doLoadProjectDone(boolean result, ArrayList<VRProjectInfo> data);
    void doLoadProjectThemeDone(boolean result, ArrayList<VRProjectInfo> data);
}
