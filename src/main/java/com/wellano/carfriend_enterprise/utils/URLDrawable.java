/*
 * A bitmap drawable whose image arrives later: draw() paints the bitmap field unscaled at the
 * canvas origin, and paints nothing while that field is null.
 */
package com.wellano.carfriend_enterprise.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class URLDrawable extends BitmapDrawable {
    protected Bitmap bitmap;

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, getPaint());
        }
    }

}
