/*
 * Stand-in for the Google VR SDK's GvrView (the SDK is not served). There is no GL surface: it
 * drives the renderer on the main looper the way a device would, onSurfaceCreated on the first frame
 * after each resume (a pause loses the surface, as a GLSurfaceView's does), then each frame
 * onNewFrame, onDrawEye (two eyes in stereo mode, one otherwise) and onFinishFrame, while the
 * activity is resumed. setHeadRotation turns the head pose that the frames report.
 */
package com.google.vr.sdk.base;

import android.content.Context;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import javax.microedition.khronos.egl.EGLConfig;

public class GvrView extends FrameLayout {

    public interface StereoRenderer {
        void onNewFrame(HeadTransform headTransform);
        void onDrawEye(Eye eye);
        void onFinishFrame(Viewport viewport);
        void onSurfaceChanged(int width, int height);
        void onSurfaceCreated(EGLConfig config);
        void onRendererShutdown();
    }

    private static final long FRAME_MILLIS = 16;
    private static final float DEFAULT_FOV = 40f;
    private static final float HALF_IPD = 0.032f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HeadTransform headTransform = new HeadTransform();
    private final Viewport viewport = new Viewport();
    private StereoRenderer renderer;
    private boolean stereoMode = true;
    private boolean surfaceCreated = false;
    private boolean running = false;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            if (!surfaceCreated) {
                surfaceCreated = true;
                renderer.onSurfaceCreated(null);
                renderer.onSurfaceChanged(getWidth(), getHeight());
            }
            renderer.onNewFrame(headTransform);
            if (stereoMode) {
                renderer.onDrawEye(eye(Eye.Type.LEFT, HALF_IPD));
                renderer.onDrawEye(eye(Eye.Type.RIGHT, -HALF_IPD));
            } else {
                renderer.onDrawEye(eye(Eye.Type.MONOCULAR, 0f));
            }
            renderer.onFinishFrame(viewport);
            handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    public GvrView(Context context) {
        super(context);
    }

    public GvrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
    }

    public void setRenderer(StereoRenderer renderer) {
        this.renderer = renderer;
    }

    /** No reprojection is offered here. */
    public boolean setAsyncReprojectionEnabled(boolean enabled) {
        return false;
    }

    public void setStereoModeEnabled(boolean enabled) {
        stereoMode = enabled;
    }

    public boolean getStereoModeEnabled() {
        return stereoMode;
    }

    /** Turns the head: yaw about the vertical axis (to the left), then pitch (up), in degrees. */
    public void setHeadRotation(float yawDegrees, float pitchDegrees) {
        float[] orientation = new float[16];
        Matrix.setRotateM(orientation, 0, yawDegrees, 0f, 1f, 0f);
        Matrix.rotateM(orientation, 0, pitchDegrees, 1f, 0f, 0f);
        Matrix.transposeM(headTransform.headView, 0, orientation, 0);
        double yaw = Math.toRadians(yawDegrees) / 2, pitch = Math.toRadians(pitchDegrees) / 2;
        headTransform.quaternion[0] = (float) (Math.cos(yaw) * Math.sin(pitch));
        headTransform.quaternion[1] = (float) (Math.sin(yaw) * Math.cos(pitch));
        headTransform.quaternion[2] = (float) (-Math.sin(yaw) * Math.sin(pitch));
        headTransform.quaternion[3] = (float) (Math.cos(yaw) * Math.cos(pitch));
    }

    public void onResume() {
        if (renderer == null || running) return;
        running = true;
        handler.post(frame);
    }

    public void onPause() {
        running = false;
        surfaceCreated = false;
        handler.removeCallbacks(frame);
    }

    public void shutdown() {
        onPause();
        if (renderer != null) renderer.onRendererShutdown();
    }

    private Eye eye(int type, float offsetX) {
        Eye eye = new Eye(type);
        Matrix.translateM(eye.eyeView, 0, headTransform.headView, 0, offsetX, 0f, 0f);
        eye.fov.setAngles(DEFAULT_FOV, DEFAULT_FOV, DEFAULT_FOV, DEFAULT_FOV);
        return eye;
    }
}
