package com.wellano.carfriend_enterprise.layout;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-scrolling image banner of the old home page: a ViewPager over the given views that moves to
 * the next page every interval (wrapping round to the first) and marks the page on show in a row
 * of dots.
 */
public class MyImgScroll extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> dots = new ArrayList<View>();
    private List<View> pages = new ArrayList<View>();
    private int interval;
    private int focusedRes, normalRes;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % pages.size(), true);
            }
            handler.postDelayed(this, interval);
        }
    };

    public MyImgScroll(Context context) {
        super(context);
    }

    public MyImgScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the pages and starts scrolling.
     *
     * @param activity   the host screen (its inflater builds the dots)
     * @param views      the banner pages
     * @param intervalMs time each page stays, in milliseconds
     * @param ovalLayout container for the dots (may be null: no dots)
     * @param dotLayout  layout of one dot
     * @param dotId      id of the dot view inside dotLayout
     * @param focusedRes background of the current page's dot
     * @param normalRes  background of the other dots
     */
    public void start(Activity activity, List<View> views, int intervalMs, LinearLayout ovalLayout,
            int dotLayout, int dotId, int focusedRes, int normalRes) {
        this.pages = views;
        this.interval = intervalMs;
        this.focusedRes = focusedRes;
        this.normalRes = normalRes;
        dots.clear();
        if (ovalLayout != null) {
            ovalLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(activity);
            for (int i = 0; i < views.size(); i++) {
                View item = inflater.inflate(dotLayout, ovalLayout, false);
                ovalLayout.addView(item);
                dots.add(item.findViewById(dotId));
            }
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = pages.get(position);
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        clearOnPageChangeListeners();
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
        markDot(0);
        stopTimer();
        handler.postDelayed(next, interval);
    }

    private void markDot(int position) {
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setBackgroundResource(i == position ? focusedRes : normalRes);
        }
    }

    /** Stops the automatic scrolling (it pauses while the banner is out of the window). */
    public void stopTimer() {
        handler.removeCallbacks(next);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (interval > 0) {
            stopTimer();
            handler.postDelayed(next, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }
}
