/*
 * Writes a bitmap as a quality-100 JPEG into one album under the public Pictures folder and
 * reports whether it worked. From Android 10 it inserts a MediaStore row and writes through that
 * row's stream; before that it writes a file itself and asks the media scanner to index it.
 */
package com.wellano.carfriend_enterprise.enroll.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves pictures (the enrollment QR code) to the phone's gallery.
 */
public class ToolImage {

    private static final String ALBUM = "xuechebu";

    /**
     * Writes bmp as a JPEG into the gallery's Pictures/xuechebu album: through MediaStore from
     * Android 10 on, as a scanned file before. False when bmp is null or writing fails.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        if (bmp == null) {
            return false;
        }
        // The name comes from the clock in milliseconds, e.g. 123 gives qrcode_123.jpg, so below
        // Android 10 two saves in the same millisecond write to the same file.
        String name = "qrcode_" + System.currentTimeMillis() + ".jpg";
        try {
            // This branch returns in every case, so the file code below runs only on older
            // versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + ALBUM);
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    // The short-circuit skips compress when the stream is null, and a failure
                    // while closing the stream is caught below and yields false.
                    return out != null && bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            }
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM);
            // mkdirs returns false for a folder that already exists, so exists is tested first to
            // keep an existing album from counting as a failure.
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            File file = new File(dir, name);
            try (OutputStream out = new FileOutputStream(file)) {
                if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    return false;
                }
            }
            // Runs after the stream is closed, so the file is fully written, and with no callback
            // true is returned without waiting for the scan to finish.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }
}
