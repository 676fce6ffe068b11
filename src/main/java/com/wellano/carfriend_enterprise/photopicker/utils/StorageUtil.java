package com.wellano.carfriend_enterprise.photopicker.utils;

import android.content.Context;

import java.io.File;

/**
 * Where camera pictures are written before they are cropped and uploaded.
 */
public class StorageUtil {

    /**
     * The "images" folder of the app's cache dir (created if missing), which the FileProvider
     * shares, so {@link CheckUtil#getUriForFile} can hand a file in it to the camera.
     */
    public static File getImageDir(Context context) {
        File dir = new File(context.getCacheDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
