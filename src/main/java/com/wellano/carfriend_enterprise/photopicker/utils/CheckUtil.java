package com.wellano.carfriend_enterprise.photopicker.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Uris of the app's own files that other apps (the camera) may write to.
 */
public class CheckUtil {

    /** The FileProvider declared in the manifest. */
    public static final String AUTHORITY = "com.wellano.carfriend_enterprise.fileprovider";

    /** A content uri of the app's FileProvider from Android 7 on, a file uri before. */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }
}
