/*
 * Fragment-to-activity signals: open theme selection, or the scan entry was cleared.
 */
package com.valvovo.ednovrviewer.adapter;

public interface IVRScan {
    void onShowThemeSelect();
    void onClearVRScanEntryDone();
}
