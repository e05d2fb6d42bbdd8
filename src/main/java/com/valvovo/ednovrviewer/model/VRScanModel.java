/*
 * Shared holder for a project being assembled from scans: its theme, student, music, id and six
 * cube-face panels.
 */
package com.valvovo.ednovrviewer.model;

import com.valvovo.ednovrviewer.model.vo.Panel;
import com.valvovo.ednovrviewer.model.vo.Student;
import com.valvovo.ednovrviewer.model.vo.VRTheme;

public class VRScanModel {
    public VRTheme theme;
    public Student studInfo;
    public Panel frontPanel;
    public Panel backPanel;
    public Panel rightPanel;
    public Panel leftPanel;
    public Panel topPanel;
    public Panel bottomPanel;
    public String bkgMusic;
    public String id;

    private static final VRScanModel ourInstance = new VRScanModel();

    public static VRScanModel getInstance() {
        return ourInstance;
    }

    /**
     * Returns true only when all six panels exist and each has a non-null background. A single
     * failing face sets result to false, and later checks cannot set it back to true, because each
     * success only ANDs with the running value. Example: five faces ready but bottomPanel null
     * gives false.
     */
    public boolean isAllPanelReadyToPublish(){
        boolean result = true;
        if (frontPanel != null && frontPanel.GetBackground() != null) {
            result = true;
        } else {
            result = false;
        }
        if (backPanel != null && backPanel.GetBackground() != null) {
            result = result && true;
        } else {
            result = false;
        }

        if (rightPanel != null && rightPanel.GetBackground() != null) {
            result = result && true;
        } else {
            result = false;
        }

        if (leftPanel != null && leftPanel.GetBackground() != null) {
            result = result && true;
        } else {
            result = false;
        }

        if (topPanel != null && topPanel.GetBackground() != null) {
            result = result && true;
        } else {
            result = false;
        }

        if (bottomPanel != null && bottomPanel.GetBackground() != null) {
            result = result && true;
        } else {
            result = false;
        }

        return result;
    }
}
