/*
 * Stand-in for the Google VR SDK's Eye: one eye's view matrix and field of view for a frame.
 */
package com.google.vr.sdk.base;

import android.opengl.Matrix;

public class Eye {
    public static class Type {
        public static final int MONOCULAR = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
    }

    private final int type;
    final float[] eyeView = new float[16];
    final FieldOfView fov = new FieldOfView(0, 0, 0, 0);

    public Eye(int type) {
        this.type = type;
        Matrix.setIdentityM(eyeView, 0);
    }

    public int getType() { return type; }

    public float[] getEyeView() { return eyeView; }

    public FieldOfView getFov() { return fov; }

    /** The projection of this eye's field of view between the near and far planes. */
    public float[] getPerspective(float near, float far) {
        float[] perspective = new float[16];
        Matrix.frustumM(perspective, 0,
                -(float) Math.tan(Math.toRadians(fov.getLeft())) * near,
                (float) Math.tan(Math.toRadians(fov.getRight())) * near,
                -(float) Math.tan(Math.toRadians(fov.getBottom())) * near,
                (float) Math.tan(Math.toRadians(fov.getTop())) * near,
                near, far);
        return perspective;
    }
}
