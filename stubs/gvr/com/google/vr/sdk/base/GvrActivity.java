/*
 * Stand-in for the Google VR SDK's GvrActivity (the SDK is not served): it only hands the
 * activity's resume, pause and destroy on to the GvrView that the app sets.
 */
package com.google.vr.sdk.base;

import android.app.Activity;

public class GvrActivity extends Activity {
    private GvrView gvrView;

    public void setGvrView(GvrView view) {
        gvrView = view;
    }

    public void onCardboardTrigger() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gvrView != null) gvrView.onResume();
    }

    @Override
    protected void onPause() {
        if (gvrView != null) gvrView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (gvrView != null) gvrView.shutdown();
        super.onDestroy();
    }
}
