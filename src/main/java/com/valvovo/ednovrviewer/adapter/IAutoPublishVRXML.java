/*
 * Callbacks for the outcome of publishing an uploaded scan.
 */
package com.valvovo.ednovrviewer.adapter;

public interface IAutoPublishVRXML {
    void autoPublishDone();
    void autoPublishFailed();
}
