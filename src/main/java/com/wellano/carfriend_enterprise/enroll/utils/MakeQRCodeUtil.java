package com.wellano.carfriend_enterprise.enroll.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.wellano.carfriend_enterprise.utils.EncodeThread;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws QR codes with ZXing: plain or with a logo in the middle, inside a frame picture, and with a
 * title picture above.
 */
public class MakeQRCodeUtil {

    /**
     * QR of the text (UTF-8), black on white, width x height pixels. High error correction, so a
     * logo over the middle still scans.
     */
    public static Bitmap makeQRImage(String content, int width, int height) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        return EncodeThread.parseBitMatrix(matrix);
    }

    /**
     * QR of the text with the logo scaled to a fifth of the width in the middle (no logo when it is
     * null).
     */
    public static Bitmap makeQRImage(Bitmap logo, String content, int width, int height) throws WriterException {
        Bitmap qr = makeQRImage(content, width, height);
        if (logo == null) {
            return qr;
        }
        int size = width / 5;
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        new Canvas(qr).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
        return qr;
    }

    /**
     * The QR inside the frame picture: the frame is stretched to the QR plus a 10dp border on each
     * side and the QR drawn in its middle.
     */
    public static Bitmap addBackground(Context context, Bitmap qr, Bitmap frame) {
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
        Bitmap out = Bitmap.createBitmap(qr.getWidth() + 2 * pad, qr.getHeight() + 2 * pad, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        if (frame != null) {
            canvas.drawBitmap(frame, null, new Rect(0, 0, out.getWidth(), out.getHeight()), null);
        }
        canvas.drawBitmap(qr, pad, pad, null);
        return out;
    }

    /**
     * The title picture centred above the QR, 8dp apart, on white.
     */
    public static Bitmap composeWatermark(Context context, Bitmap qr, Bitmap title) {
        if (title == null) {
            return qr;
        }
        int gap = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
        int width = Math.max(qr.getWidth(), title.getWidth());
        Bitmap out = Bitmap.createBitmap(width, title.getHeight() + gap + qr.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(title, (width - title.getWidth()) / 2f, 0, null);
        canvas.drawBitmap(qr, (width - qr.getWidth()) / 2f, title.getHeight() + gap, null);
        return out;
    }

    /** The drawable resource (a bitmap image) as a Bitmap. */
    public static Bitmap gainBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
