package com.valvovo.ednovrviewer;

/**
 * The camera for devices without the newer one: the same request to the device's camera app.
 */
public class CameraOldActivity extends CameraXActivity {
}
