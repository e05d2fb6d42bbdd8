/*
 * Holds one face of a scene: a face name mapped to a rotation angle and axis, recording and
 * background strings, a background bitmap, raw image bytes and an ordered list of Layer objects.
 * SetFace is the only method that derives values; every other accessor stores or returns a field
 * as it is.
 */
package com.valvovo.ednovrviewer.model.vo;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Panel {
    private String _face, _recording,_background;
    private Bitmap _bkgImage;
    private byte[] _img_byte;
    private float _angle,_xrotate,_yrotate;
    private ArrayList<Layer> _layers;

    public Panel(){
        _layers = new ArrayList<Layer>();
        _recording = "";
        // These defaults match the front face: angle 0 with x weight 0 and y weight 1.
        _angle = 0; _xrotate = 0; _yrotate =1;
    }
    public String GetFace() {
        return _face;
    }

    /**
     * value must not be null. Matching is exact and case-sensitive: "top" sets angle 90 with x
     * weight 1 and y weight 0, while an unknown name such as "Front" keeps the previous angle and
     * axis.
     */
    public void SetFace(String value) {
        _face = value;
        if (_face.equals("front"))
        {
            _angle = 0.0f;
            _xrotate = 0.0f;
            _yrotate =1.0f;
        }
        else if(_face.equals("back"))
        {
            _angle = 180.0f;
            _xrotate = 0.0f;
            _yrotate =1.0f;
        }
        else if(_face.equals("left"))
        {
            _angle = 90.0f;
            _xrotate = 0.0f;
            _yrotate =1.0f;
        }
        else if(_face.equals("right"))
        {
            _angle = 270.0f;
            _xrotate = 0.0f;
            _yrotate =1.0f;
        }
        else if(_face.equals("top"))
        {
            _angle = 90.0f;
            _xrotate = 1.0f;
            _yrotate =0.0f;
        }
        else if(_face.equals("bottom"))
        {
            _angle = 270.0f;
            _xrotate = 1.0f;
            _yrotate =0.0f;
        }
    }

    public float GetAngle()
    {
        return  _angle;
    }
    public float GetXRotate()
    {
        return  _xrotate;
    }
    public float GetYRotate()
    {
        return  _yrotate;
    }
    public String GetRecording() {
        return _recording;
    }

    public void SetRecording(String value) {
        _recording = value;
    }

    public String GetBackground() {
        return _background;
    }

    public void SetBackground(String value) {
        _background = value;
    }

    public Bitmap GetBackgroundImage() {
        return _bkgImage;
    }

    public void SetBackgroundImage(Bitmap value) {
        _bkgImage = value;
    }

    /**
     * Returns the stored array itself, so changes made by the caller reach this panel.
     */
    public byte[] GetImageData() { return _img_byte; }

    public void SetImageData(byte[] value) { _img_byte = value; }

    public ArrayList<Layer> GetLayers() {
        return _layers;
    }

    /**
     * Replaces the list reference; the list created in the constructor is dropped.
     */
    public void SetLayers(ArrayList<Layer> value) {
        _layers = value;
    }

}
