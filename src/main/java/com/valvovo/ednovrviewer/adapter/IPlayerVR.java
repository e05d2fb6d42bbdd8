/*
 * Receives player events by name, such as PANEL_IMAGE_DOWNLOAD_DONE.
 */
package com.valvovo.ednovrviewer.adapter;

public interface IPlayerVR {
    void dispatchEvent(String event);
}
