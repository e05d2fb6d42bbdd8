/*
 * Stand-in for the Google VR SDK's HeadTransform: the head pose of a frame, as a view matrix and
 * as a quaternion (x, y, z, w).
 */
package com.google.vr.sdk.base;

import android.opengl.Matrix;

public class HeadTransform {
    final float[] headView = new float[16];
    final float[] quaternion = {0f, 0f, 0f, 1f};

    public HeadTransform() {
        Matrix.setIdentityM(headView, 0);
    }

    public void getHeadView(float[] headView, int offset) {
        System.arraycopy(this.headView, 0, headView, offset, 16);
    }

    public void getQuaternion(float[] quaternion, int offset) {
        System.arraycopy(this.quaternion, 0, quaternion, offset, 4);
    }
}
