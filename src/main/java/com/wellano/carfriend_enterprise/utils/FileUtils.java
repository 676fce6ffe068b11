package com.wellano.carfriend_enterprise.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/** Files and URIs for photos (camera, crop output, OCR). */
public class FileUtils {
    /** The URI made by the last {@link #createImageFile(Context, boolean)} call. */
    public static Uri uri;

    /**
     * Creates a new JPEG entry in the shared Pictures collection (MediaStore, Android 10+) and
     * keeps its content URI in {@link #uri}, to be used as a crop/camera output.
     *
     * @param crop true for a cropped picture (name "CROP_…"), false for a plain one ("IMG_…")
     */
    public static void createImageFile(Context context, boolean crop) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, (crop ? "CROP_" : "IMG_") + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Makes sure the directory exists. @return true if it exists (now) as a directory */
    public static boolean createOrExistsDir(File dir) {
        if (dir == null) {
            return false;
        }
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    /** The fixed file a photo is taken into for OCR (app-private files dir, "pic.jpg"). */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
