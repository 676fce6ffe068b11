package com.raldarix.download.util;

import android.content.Context;

import com.raldarix.download.database.DownloadProvider;

import java.io.File;

/** Where downloads are saved. */
public class FileHelper {

    /**
     * The app's "download" folder on external storage (app-specific, no permission needed), or in
     * internal storage when there is none; created if missing.
     */
    public static String getDefaultSaveRootPath() {
        Context context = DownloadProvider.context;
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
