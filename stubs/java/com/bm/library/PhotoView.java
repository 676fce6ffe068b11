// Stand-in for bm PhotoView's PhotoView: no registry serves the library.
package com.bm.library;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can report its on-screen bounds ({@link #getInfo()}). The zoom gestures and
 * the move animations of the real view are left out: the animations end at once.
 */
public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns on zooming; the stand-in does not zoom, so there is nothing to turn on. */
    public void enable() {
    }

    /** The view's bounds on screen and its scale type. */
    public Info getInfo() {
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        RectF rect = new RectF(loc[0], loc[1], loc[0] + getWidth(), loc[1] + getHeight());
        return new Info(rect, getScaleType());
    }

    /** Opens from the given bounds to this view's own bounds; shown at once. */
    public void animaFrom(Info info) {
        setVisibility(VISIBLE);
    }

    /** Shrinks to the given bounds, then runs {@code completeCallBack}; runs it at once. */
    public void animaTo(Info info, Runnable completeCallBack) {
        if (completeCallBack != null) {
            completeCallBack.run();
        }
    }
}
