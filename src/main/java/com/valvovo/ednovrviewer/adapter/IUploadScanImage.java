/*
 * Upload outcome: on success, the uploaded file's name, which starts publishing.
 */
package com.valvovo.ednovrviewer.adapter;

public interface IUploadScanImage {
    void uploadScanImageDone(String filename);
    void uploadScanImageFailed();
}
