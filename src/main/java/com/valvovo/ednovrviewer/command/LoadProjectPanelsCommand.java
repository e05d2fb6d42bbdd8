/*
 * Runs in the background over VRPlayerModel's six panels in a fixed order, front to bottom. It
 * fills in each panel's decoded background, its layer bitmaps and its animation frames, and
 * replaces remote sound addresses with local file paths. Any IOException or RuntimeException stops
 * the whole load at that point, leaving earlier panels filled and later ones untouched. Animations
 * are decoded with Glide's StandardGifDecoder, backed by a provider that allocates fresh memory
 * for each frame.
 */
package com.valvovo.ednovrviewer.command;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.valvovo.ednovrviewer.adapter.IPlayerVR;
import com.valvovo.ednovrviewer.model.VRPlayerConstant;
import com.valvovo.ednovrviewer.model.VRPlayerModel;
import com.valvovo.ednovrviewer.model.vo.AnimatedResource;
import com.valvovo.ednovrviewer.model.vo.Layer;
import com.valvovo.ednovrviewer.model.vo.Panel;
import com.valvovo.ednovrviewer.service.EdnoVRService;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Downloads what the loaded project's six panels show: each background, each picture or graphic
 * layer, each animation layer's GIF frames, and the background music and recordings into the
 * app's files. Dispatches panelImageDownloadDone on success; on failure, nothing.
 */
public class LoadProjectPanelsCommand extends AsyncTask<Void, Integer, Boolean> {
    private VRPlayerModel playerModel = VRPlayerModel.getInstance();
    private EdnoVRService service = new EdnoVRService();
    private Context context;
    private IPlayerVR ui;

    public LoadProjectPanelsCommand(Context context) {
        this.context = context;
    }

    public void setUIAdapter(IPlayerVR uiUpdate) {
        this.ui = uiUpdate;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // A null panel would throw NullPointerException in loadPanel; it is caught as a
            // RuntimeException and ends the load as a failure.
            for (Panel panel : new Panel[]{playerModel.frontPanel, playerModel.backPanel, playerModel.leftPanel,
                    playerModel.rightPanel, playerModel.topPanel, playerModel.bottomPanel}) {
                loadPanel(panel);
            }
            // The music is fetched only after all six panels succeed, and its address in the model
            // is replaced by the local path.
            playerModel.bkgMusic = downloadSound(playerModel.bkgMusic);
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // On failure nothing is dispatched, so the UI gets no event beyond the printed trace.
        if (result) {
            ui.dispatchEvent(VRPlayerConstant.PANEL_IMAGE_DOWNLOAD_DONE);
        }
    }

    private void loadPanel(Panel panel) throws IOException {
        panel.SetBackgroundImage(downloadBitmap(panel.GetBackground()));
        // Layer types other than animation, picture and graphics are skipped with no download.
        for (Layer layer : panel.GetLayers()) {
            if (layer.GetType().equals(VRPlayerConstant.RESOURCE_ANIMATION)) {
                loadAnimation(layer);
            } else if (layer.GetType().equals(VRPlayerConstant.RESOURCE_PICTURE)
                    || layer.GetType().equals(VRPlayerConstant.RESOURCE_GRAPHICS)) {
                layer.SetBitmap(downloadBitmap(layer.GetFile()));
            }
        }
        // The recording address on the panel is replaced by the local file path; an empty one
        // stays empty.
        panel.SetRecording(downloadSound(panel.GetRecording()));
    }

    private Bitmap downloadBitmap(String address) throws IOException {
        Bitmap bitmap = service.downloadBitmap(new URL(address));
        // A null from the service becomes an IOException, so one undecodable image fails the whole
        // load.
        if (bitmap == null) {
            throw new IOException("Not a picture: " + address);
        }
        return bitmap;
    }

    /**
     * Each GIF frame in order, with its delay in ms.
     */
    private void loadAnimation(Layer layer) throws IOException {
        StandardGifDecoder decoder = new StandardGifDecoder(new FrameBitmapProvider());
        if (decoder.read(service.download(new URL(layer.GetFile()))) != GifDecoder.STATUS_OK) {
            throw new IOException("Not a GIF: " + layer.GetFile());
        }
        // Clearing first keeps frames from an earlier load of the same layer from piling up.
        layer.GetAnimatedFrame().clear();
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            // advance moves to frame i before getNextDelay and getNextFrame read it, so a 3-frame
            // GIF yields 3 entries in display order.
            decoder.advance();
            AnimatedResource frame = new AnimatedResource();
            frame.SetDelay(decoder.getNextDelay());
            frame.SetFrame(decoder.getNextFrame());
            layer.GetAnimatedFrame().add(frame);
        }
    }

    /**
     * Downloads a sound into the app's files and returns that file's path; empty stays empty.
     */
    private String downloadSound(String address) throws IOException {
        if (address == null || address.isEmpty()) {
            return address;
        }
        URL url = new URL(address);
        // The file name is the last segment of the URL path: /audio/bg.mp3 is saved as bg.mp3 in
        // getFilesDir(). Two sounds with the same last segment therefore write the same file.
        File target = new File(context.getFilesDir(), new File(url.getPath()).getName());
        service.downloadToFile(url, target);
        return target.getAbsolutePath();
    }

    /**
     * Every frame gets bitmaps and arrays of its own, so the frames kept stay intact.
     */
    private static class FrameBitmapProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            // A new bitmap is created for each request, and release does nothing, so the decoder
            // never draws a later frame into a bitmap that a stored frame still holds.
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
