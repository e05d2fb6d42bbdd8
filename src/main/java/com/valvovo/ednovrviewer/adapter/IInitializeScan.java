/*
 * Called once InitializeScanCommand has prepared VRScanModel for a scan.
 */
package com.valvovo.ednovrviewer.adapter;

public interface IInitializeScan {
    void initializeScanDone();
}
