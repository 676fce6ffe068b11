package com.wellano.carfriend_enterprise.enroll.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Round avatar bitmaps (the centre image of the enrollment QR codes).
 */
public class CircleImgUtil {

    /**
     * A diameter x diameter bitmap holding the centre of source, scaled to cover the square and
     * clipped to a circle; outside the circle it is transparent.
     */
    public static Bitmap createCircleImage(Bitmap source, int diameter) {
        Bitmap target = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        float scale = (float) diameter / Math.min(source.getWidth(), source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((diameter - source.getWidth() * scale) / 2f,
                (diameter - source.getHeight() * scale) / 2f);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        new Canvas(target).drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
        return target;
    }
}
