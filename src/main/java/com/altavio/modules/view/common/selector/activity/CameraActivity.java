package com.altavio.modules.view.common.selector.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.altavio.modules.view.common.selector.bean.MediaBean;

import java.io.File;
import java.util.Date;

/**
 * Asks the device's camera app for a photo, written into a new file of the app's storage; finishes
 * with it as a MediaBean in "media" when the camera app answers OK.
 */
public class CameraActivity extends Activity {
    private File mPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhoto = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + new Date().getTime() + ".jpg");
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mPhoto))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent().putExtra("media", (Parcelable) new MediaBean(mPhoto.getPath(), "image")));
        }
        finish();
    }
}
