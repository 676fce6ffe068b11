// Stand-in for bm PhotoView's Info: no registry serves the library.
package com.bm.library;

import android.graphics.RectF;
import android.widget.ImageView;

/** Where a {@link PhotoView} sat on screen, and its scale type, when its info was taken. */
public class Info {
    public final RectF rect;
    public final ImageView.ScaleType scaleType;

    public Info(RectF rect, ImageView.ScaleType scaleType) {
        this.rect = rect;
        this.scaleType = scaleType;
    }
}
