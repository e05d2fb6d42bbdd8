/*
 * Holds one layer's data: a layer number, type and file strings, placement and size floats, and a
 * bitmap with its texture id and VRResource mesh. It also keeps a list of AnimatedResource frames,
 * with a current-frame index and a start time. SetBitmap is the only setter with a side effect: it
 * records the bitmap's pixel dimensions as the actual width and height. All other members store
 * and return values without checking or converting them.
 */
package com.valvovo.ednovrviewer.model.vo;

import android.graphics.Bitmap;

import com.valvovo.ednovrviewer.model.VRResource;

import java.util.ArrayList;

public class Layer {
    private int _layerNo;
    private String _type, _file, _filetype;
    private float _posX, _posY, _posZ, _width, _height, _rotation, _depth;
    /**
     * Filled only by SetBitmap from the bitmap's size; they stay 0 until a bitmap is set, and
     * SetWidth and SetHeight never change them.
     */
    private float _actualWidth, _actualHeight;
    private Bitmap _bitmap;
    private int _textureId;
    private VRResource _resourceMesh;

    /**
     * Separate from _posX, _posY, _width and _height; nothing here derives one set from the other,
     * so setting one leaves the other unchanged.
     */
    private float _posYByUnit, _posXByUnit, _widthByUnit, _heightByUnit, _posZByUnit  ;

    private ArrayList<AnimatedResource> _animatedResource;
    /**
     * Index into _animatedResource and the time the current frame started; both start at 0 and
     * change only through their setters.
     */
    private int _currentFrame;
    private long _startTimeFrame;

    public Layer()
    {
        // Created here so GetAnimatedFrame never returns null; callers add frames through the
        // returned list.
        _animatedResource = new ArrayList<AnimatedResource>();
        _currentFrame = 0;
        _startTimeFrame = 0;
    }
    public int GetLayerNo() {
        return _layerNo;
    }

    public void SetLayerNo(int value) {
        _layerNo = value;
    }

    public String GetType() {
        return _type;
    }

    public void SetType(String value) {
        _type = value;
    }

    public String GetFile() {
        return _file;
    }

    public void SetFile(String value) {
        _file = value;
    }

    public String GetFileType() {
        return _filetype;
    }

    public void SetFileType(String value) {
        _filetype = value;
    }

    public float GetPosX() {
        return _posX;
    }

    public void SetPosX(float value) {
        _posX = value;
    }

    public float GetPosY() {
        return _posY;
    }

    public void SetPosY(float value) {
        _posY = value;
    }

    public float GetPosZ() {
        return _posZ;
    }

    public void SetPosZ(float value){
        _posZ = value;
    }

    public float GetWidth() {
        return _width;
    }

    public void SetWidth(float value) {
        _width = value;
    }

    public float GetHeight() {
        return _height;
    }

    public void SetHeight(float value) {
        _height = value;
    }

    public float GetRotation() {
        return _rotation;
    }

    public void SetRotation(float value) {
        _rotation = value;
    }

    public Bitmap GetBitmap() {
        return _bitmap;
    }

    /**
     * value must not be null, since its size is read at once. A 512 by 256 bitmap sets the actual
     * width to 512 and the actual height to 256, whatever SetWidth and SetHeight hold.
     */
    public void SetBitmap(Bitmap value) {
        _bitmap = value;
        _actualWidth = _bitmap.getWidth();
        _actualHeight = _bitmap.getHeight();
    }

    public int GetTextureId() {
        return _textureId;
    }

    public void SetTextureId(int value) {
        _textureId = value;
    }

    public VRResource GetResourceMesh()
    {
        return _resourceMesh;
    }
    public void SetResourceMesh(VRResource value)
    {
        _resourceMesh = value;
    }

    public void SetPosYByUnit(float value)
    {
        _posYByUnit = value;
    }
    public float GetPosYByUnit()
    {
        return _posYByUnit;
    }

    public void SetPosXByUnit(float value)
    {
        _posXByUnit = value;
    }
    public float GetPosXByUnit()
    {
        return _posXByUnit;
    }

    public void SetWidthByUnit(float value)
    {
        _widthByUnit = value;
    }
    public float GetWidthByUnit()
    {
        return _widthByUnit;
    }

    public void SetHeightByUnit(float value)
    {
        _heightByUnit = value;
    }
    public float GetHeightByUnit()
    {
        return _heightByUnit;
    }

    public void SetDepth(float value)
    {
        _depth = value;
    }
    public float GetDepth()
    {
        return _depth;
    }

    public float GetActualWidth()
    {
        return _actualWidth;
    }

    public float GetActualHeight()
    {
        return _actualHeight;
    }

    /**
     * Returns the list itself rather than a copy, so additions and removals by callers change this
     * layer's frames.
     */
    public ArrayList<AnimatedResource> GetAnimatedFrame() { return _animatedResource; }

    public void SetCurrentFrame(int value)  {
        _currentFrame = value;
    }
    public int GetCurrentFrame() { return _currentFrame; }

    public void SetStartTimeFrame(long value) {
        _startTimeFrame = value;
    }
    public long GetStartTimeFrame() { return _startTimeFrame; }
}
