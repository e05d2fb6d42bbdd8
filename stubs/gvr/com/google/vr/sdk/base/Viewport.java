/*
 * Stand-in for the Google VR SDK's Viewport: the area of the surface a frame was drawn to.
 */
package com.google.vr.sdk.base;

public class Viewport {
    public int x, y, width, height;
}
