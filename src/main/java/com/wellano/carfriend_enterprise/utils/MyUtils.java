package com.wellano.carfriend_enterprise.utils;

import android.graphics.Bitmap;

import java.util.HashMap;

/** Older home of helpers that now live in {@link BitmapUtils} / {@link SpitApiUrlTool}. */
public class MyUtils {

    public static HashMap<String, String> spitUrl2Map(String apiurl) {
        return SpitApiUrlTool.spitUrl2Map(apiurl);
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        return BitmapUtils.bitmapToBase64(bitmap);
    }

    public static Bitmap base64ToBitmap(String base64Data) {
        return BitmapUtils.base64ToBitmap(base64Data);
    }
}
