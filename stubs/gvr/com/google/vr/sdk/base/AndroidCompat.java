/*
 * Stand-in for the Google VR SDK's AndroidCompat: there is no device whose performance mode could
 * be set, so the request is only logged.
 */
package com.google.vr.sdk.base;

import android.app.Activity;
import android.util.Log;

public class AndroidCompat {
    public static void setSustainedPerformanceMode(Activity activity, boolean enabled) {
        Log.d("AndroidCompat", "setSustainedPerformanceMode " + enabled);
    }
}
