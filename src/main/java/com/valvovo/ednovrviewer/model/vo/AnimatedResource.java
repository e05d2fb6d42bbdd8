/*
 * Holds one animation frame for a Layer's frame list: a delay value, the frame Bitmap, a texture
 * id and a VRResource mesh. Accessors store and return fields directly, with no checks or
 * conversion.
 */
package com.valvovo.ednovrviewer.model.vo;

import android.graphics.Bitmap;

import com.valvovo.ednovrviewer.model.VRResource;

public class AnimatedResource {

    /**
     * Stored as given; this class applies no unit or range.
     */
    private int _delay;
    private Bitmap _bmp;
    private int _textureId;
    private VRResource _resourceMesh;

    public int GetDelay() {
        return _delay;
    }

    public void SetDelay(int value) {
        _delay = value;
    }

    public Bitmap GetFrame() {
        return _bmp;
    }

    public void SetFrame(Bitmap value) {
        _bmp = value;
    }

    public int GetTextureId() {
        return _textureId;
    }

    public void SetTextureId(int value) {
        _textureId = value;
    }

    public VRResource GetResourceMesh() {
        return _resourceMesh;
    }

    public void SetResourceMesh(VRResource value) {
        _resourceMesh = value;
    }
}
