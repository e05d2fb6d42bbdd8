package com.valvovo.ednovrviewer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Takes one picture with the device's camera app into <imgFilename>.jpg in the app's picture
 * folder, and returns its path as "img_path" with RESULT_OK; RESULT_CANCELED when none is taken.
 * A cancel leaves an earlier picture of that name as it was.
 */
public class CameraXActivity extends Activity {
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final String AUTHORITY = "com.valvovo.ednovrviewer.fileprovider";

    private File pictureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String imgFilename = getIntent().getStringExtra("imgFilename");
        pictureFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), imgFilename + ".jpg");
        if (savedInstanceState != null) {
            return;
        }

        Uri output = FileProvider.getUriForFile(this, AUTHORITY, pictureFile);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, output);
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(capture, REQUEST_IMAGE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGE_CAPTURE) {
            return;
        }
        if (resultCode == RESULT_OK && pictureFile.length() > 0) {
            Intent result = new Intent();
            result.putExtra("img_path", pictureFile.getAbsolutePath());
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
