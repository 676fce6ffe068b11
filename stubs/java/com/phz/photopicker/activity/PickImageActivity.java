// Stand-in for PhotoPicker's image picker screen: no registry serves the library.
package com.phz.photopicker.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.phz.photopicker.config.SelectMode;
import com.phz.photopicker.intent.PickImageIntent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Lets the user choose images through Android's own picker (ACTION_GET_CONTENT), copies them to
 * files in the app's cache and returns their paths as "pathList_result" (at most the selected
 * count). Nothing chosen returns RESULT_CANCELED without data.
 */
public class PickImageActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(PickImageIntent.EXTRA_SELECTED_COUNT, 9);
        if (savedInstanceState != null) {
            return;
        }
        if (maxCount <= 0) {
            finish();
            return;
        }
        // The system picker takes the place of the library's image grid, so the show-camera extra
        // is never read and no camera is offered.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        if (SelectMode.MULTI.name().equals(getIntent().getStringExtra(PickImageIntent.EXTRA_SELECT_MODE))) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            ArrayList<String> paths = new ArrayList<String>();
            // The system picker has no limit, so picks beyond the selected count are dropped here;
            // the library's grid does not let more be selected.
            for (int i = 0; i < uris.size() && paths.size() < maxCount; i++) {
                try {
                    paths.add(copy(uris.get(i), i));
                } catch (IOException e) {
                    // An image that can't be read is left out.
                }
            }
            if (!paths.isEmpty()) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("pathList_result", paths));
            }
        }
        finish();
    }

    private String copy(Uri uri, int index) throws IOException {
        File dir = new File(getCacheDir(), "photopicker");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + index + ".jpg");
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }
}
