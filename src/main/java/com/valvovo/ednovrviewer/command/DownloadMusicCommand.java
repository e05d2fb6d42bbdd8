/*
 * Downloads the file at the first given URL into an EdnoVRFile folder on external storage, keeping
 * the URL's path below that folder, and fires a backgroundMusicDone event on the UI adapter after
 * a successful copy. Any IOException, including a path that resolves outside the folder, is logged
 * and leaves the result false, in which case no event is sent.
 */
package com.valvovo.ednovrviewer.command;

import android.os.AsyncTask;
import android.os.Environment;

import com.valvovo.ednovrviewer.adapter.IPlayerVR;
import com.valvovo.ednovrviewer.service.EdnoVRService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DownloadMusicCommand extends AsyncTask<URL, Integer, Boolean> {
    private EdnoVRService service;
    private IPlayerVR ui;

    public DownloadMusicCommand() {
        this.service = new EdnoVRService();
    }

    public void setUIAdapter(IPlayerVR uiUpdate) {
        this.ui = uiUpdate;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            ui.dispatchEvent("backgroundMusicDone");
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Boolean doInBackground(URL... urls) {
        boolean result = false;
        InputStream in = null;
        BufferedInputStream bufInputStream = null;
        FileOutputStream fos = null;
        try {
            in = urls[0].openStream();
            bufInputStream = new BufferedInputStream(in);

            String extStorePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "EdnoVRFile";
            File fMainDir = new File(extStorePath);
            File filename = resolveInsideDir(fMainDir, urls[0].getFile());
            // Missing parent folders are created before the output stream opens the file.
            if (!filename.getParentFile().exists()) {
                filename.getParentFile().mkdirs();
            }
            else {
                // Remove a previous copy of the same file
                filename.delete();
            }

            fos = new FileOutputStream(filename);
            byte[] buffer = new byte[1024];

            int readBytes = 0;

            // Copies in 1024-byte chunks until read returns -1 at end of stream; each write uses
            // readBytes, so a short final chunk is not padded.
            while((readBytes = bufInputStream.read(buffer, 0, buffer.length)) != -1)
            {
                fos.write(buffer, 0, readBytes);
            }

            fos.flush();
            result = true;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // Closing the buffered stream also closes the underlying URL stream it wraps.
            if(bufInputStream != null)
            {
                try {
                    bufInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(fos != null)
            {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Joins the URL path onto the base folder, canonicalizes both and requires the target to sit
     * strictly inside the base. For example, /music/a.mp3 resolves to <base>/music/a.mp3 and
     * passes, while /../a.mp3 resolves to the base's parent and throws; a path that resolves to
     * the base itself, such as /, also fails the prefix test.
     */
    private static File resolveInsideDir(File baseDir, String relativePath) throws IOException {
        File base = baseDir.getCanonicalFile();
        File target = new File(baseDir.getPath() + relativePath).getCanonicalFile();
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Download path outside storage directory: " + relativePath);
        }
        return target;
    }
}
