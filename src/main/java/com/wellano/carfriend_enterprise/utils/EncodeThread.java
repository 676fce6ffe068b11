/*
 * Renders text as a QR code bitmap away from the calling thread. encode checks its inputs, then
 * starts a new Thread that runs ZXing's MultiFormatWriter with a UTF-8 character-set hint. The
 * resulting BitMatrix goes to parseBitMatrix, and the bitmap, or null on failure, is passed to the
 * EncodeResult callback.
 */
package com.wellano.carfriend_enterprise.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public class EncodeThread {

    public interface EncodeResult {
        void onEncodeResult(Bitmap bitmap);
    }

    /**
     * With a null callback nothing happens, and empty content reports null at once on the caller's
     * thread. A success or a WriterException is reported on the worker thread, so any UI work
     * inside the callback must be posted to the main thread.
     */
    public static void encode(final String content, final int width, final int height, final EncodeResult result) {
        if (result == null) {
            return;
        }

        if (TextUtils.isEmpty(content)) {
            result.onEncodeResult(null);
            return;
        }

        new Thread() {
            @Override
            public void run() {
                try {
                    MultiFormatWriter writer = new MultiFormatWriter();
                    Hashtable<EncodeHintType, String> hints = new Hashtable<>();
                    hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                    BitMatrix encode = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
                    Bitmap bitmap = parseBitMatrix(encode);
                    result.onEncodeResult(bitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                    result.onEncodeResult(null);
                }
            }
        }.start();
    }

    public static Bitmap parseBitMatrix(BitMatrix encode) {
        int width = encode.getWidth();
        int height = encode.getHeight();
        int[] pixels = new int[width * height];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                if (encode.get(i, j)) {
                    // Pixels are row-major: module (i, j) lands at index j*width+i, so (3, 1) in a
                    // 200-wide matrix is index 203. Set modules become opaque black and clear ones
                    // opaque white.
                    pixels[j * width + i] = 0xff000000;
                } else {
                    pixels[j * width + i] = 0xffffffff;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
