/*
 * Passes each scroll position change on to one optional ScrollViewListener after ScrollView's own
 * handling, handing over the view itself together with the new and old offsets.
 */
package com.wellano.carfriend_enterprise.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scrolling to a listener (used by RefreshScrollviewLayout to load
 * more at the bottom).
 */
public class MyFreshScrollview extends ScrollView {
    private ScrollViewListener scrollViewListener;

    public MyFreshScrollview(Context context) {
        super(context);
    }

    public MyFreshScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFreshScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // The listener is optional, so a view without one still scrolls normally.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollViewListener {
        /**
         * x and y are the new scroll offsets and oldx and oldy the previous ones, in pixels.
         */
        void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
