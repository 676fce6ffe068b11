package com.wellano.carfriend_enterprise.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/** Bitmap ↔ bytes/Base64 helpers for photo uploads (plus the apiurl splitter). */
public class BitmapUtils {
    /** Longest side of an image loaded by {@link #revitionImageSize(String)}. */
    private static final int MAX_SIDE = 1000;
    /** Size limit of {@link #getBitmapByteLessThirtykb2(Bitmap)}. */
    private static final int THIRTY_KB = 30 * 1024;

    public static HashMap<String, String> spitUrl2Map(String apiurl) {
        return SpitApiUrlTool.spitUrl2Map(apiurl);
    }

    /** JPEG (quality 100) bytes of the bitmap. */
    public static byte[] getBitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** Base64 (default flags, with line breaks) of the JPEG bytes; null for a null bitmap. */
    public static String bitmapToBase64(Bitmap bitmap) {
        return bitmap == null ? null : Base64.encodeToString(getBitmapToByte(bitmap), Base64.DEFAULT);
    }

    /** Base64 of the JPEG bytes on a single line; null for a null bitmap. */
    public static String bitmapToBase64NOWRAP(Bitmap bitmap) {
        return bitmap == null ? null : Base64.encodeToString(getBitmapToByte(bitmap), Base64.NO_WRAP);
    }

    /** Decodes Base64 image data; null if it is empty or not an image. */
    public static Bitmap base64ToBitmap(String base64Data) {
        if (base64Data == null || base64Data.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Compresses the bitmap as JPEG, lowering the quality until it is under 30 KB (or the quality
     * reaches 10), and returns it as Base64; null for a null bitmap.
     */
    public static String getBitmapByteLessThirtykb2(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > THIRTY_KB && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /** Loads an image file, sampled down so that neither side exceeds 1000 px. */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = new FileInputStream(path);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sample = 1;
        while ((options.outWidth / sample) > MAX_SIDE || (options.outHeight / sample) > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
