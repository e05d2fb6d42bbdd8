/*
 * Receives a decoded picture, or notice that decoding failed.
 */
package com.valvovo.ednovrviewer.adapter;

import android.graphics.Bitmap;

public interface ILoadScanImage {
    void loadScanImageDone(Bitmap fullScanImage);
    void loadScanImageFail();
}
