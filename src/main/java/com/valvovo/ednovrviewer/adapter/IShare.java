/*
 * Asked to show a share dialog for a project's share URL.
 */
package com.valvovo.ednovrviewer.adapter;

public interface IShare {
    void showShareDialog(String data);
}
