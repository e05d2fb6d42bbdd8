/*
 * Stand-in for the Google VR SDK's GvrAudioEngine (the SDK is not served). It makes no sound: it
 * keeps each source's file, volume, position and playing state, accepts only files that exist,
 * and logs what it does under the tag "GvrAudioEngine".
 */
package com.google.vr.sdk.audio;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class GvrAudioEngine {
    public static final int INVALID_ID = -1;
    private static final String TAG = "GvrAudioEngine";

    public static class RenderingMode {
        public static final int STEREO_PANNING = 0;
        public static final int BINAURAL_LOW_QUALITY = 1;
        public static final int BINAURAL_HIGH_QUALITY = 2;
    }

    private static class Source {
        final String path;
        float volume = 1f;
        boolean playing;
        Source(String path) { this.path = path; }
    }

    private final Map<Integer, Source> sources = new HashMap<>();
    private int nextId = 0;

    public GvrAudioEngine(Context context, int renderingMode) {
        Log.d(TAG, "created, rendering mode " + renderingMode);
    }

    public synchronized boolean preloadSoundFile(String path) {
        boolean exists = path != null && new File(path).isFile();
        Log.d(TAG, "preloadSoundFile " + path + " " + exists);
        return exists;
    }

    public synchronized int createStereoSound(String path) {
        if (path == null || !new File(path).isFile()) {
            Log.d(TAG, "createStereoSound " + path + " refused");
            return INVALID_ID;
        }
        int id = nextId++;
        sources.put(id, new Source(path));
        Log.d(TAG, "createStereoSound " + path + " id " + id);
        return id;
    }

    public synchronized boolean isSourceIdValid(int id) {
        return sources.containsKey(id);
    }

    public synchronized boolean isSoundPlaying(int id) {
        Source source = sources.get(id);
        return source != null && source.playing;
    }

    public synchronized void playSound(int id, boolean loop) {
        Source source = sources.get(id);
        if (source == null) return;
        source.playing = true;
        Log.d(TAG, "playSound " + id + " " + source.path + (loop ? " looping" : ""));
    }

    public synchronized void stopSound(int id) {
        Source source = sources.get(id);
        if (source == null) return;
        source.playing = false;
        Log.d(TAG, "stopSound " + id);
    }

    public synchronized void setSoundVolume(int id, float volume) {
        Source source = sources.get(id);
        if (source == null || source.volume == volume) return;
        source.volume = volume;
        Log.d(TAG, "setSoundVolume " + id + " " + volume);
    }

    public synchronized void setSoundObjectPosition(int id, float x, float y, float z) {
        if (sources.containsKey(id)) Log.d(TAG, "setSoundObjectPosition " + id + " " + x + "," + y + "," + z);
    }

    public void setHeadRotation(float x, float y, float z, float w) {
    }

    public void update() {
    }

    public void setRoomProperties(float sizeX, float sizeY, float sizeZ, int wallMaterial, int ceilingMaterial, int floorMaterial) {
        Log.d(TAG, "setRoomProperties " + sizeX + "x" + sizeY + "x" + sizeZ);
    }

    public void enableRoom(boolean enable) {
        Log.d(TAG, "enableRoom " + enable);
    }

    public synchronized void pause() {
        Log.d(TAG, "pause");
    }

    public synchronized void resume() {
        Log.d(TAG, "resume");
    }
}
