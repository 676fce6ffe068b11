/*
 * Shows a list of items as swipeable pages, with a row of dots and optional timed paging. setPages
 * installs a new pager adapter that makes each page with a fresh holder, and a page-change
 * listener repaints the dots. The dots appear only after setPageIndicator. Because setPages
 * rebuilds them whenever indicator images are set, the two calls work in either order, and the
 * dots always match the latest setPages data. startTurning posts a runnable on the view's own
 * queue. The runnable is removed on detach and posted again on attach while turning is on.
 */
package com.wellano.carfriend_enterprise.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.wellano.carfriend_enterprise.banner.holder.CBViewHolderCreator;
import com.wellano.carfriend_enterprise.banner.holder.Holder;
import com.wellano.carfriend_enterprise.banner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: a ViewPager with one page per data item (each page made by a Holder from the
 * creator), a row of page dots at the bottom and, once started, automatic turning to the next page
 * (after the last page it goes back to the first).
 *
 * @param <T> the data item of a page
 */
public class ConvenientBanner<T> extends RelativeLayout {

    private final ViewPager viewPager;
    private final LinearLayout indicatorGroup;
    private final List<ImageView> dots = new ArrayList<>();
    /**
     * Never null, because setPages replaces a null list with an empty one.
     */
    private List<T> datas = new ArrayList<>();
    private CBViewHolderCreator<?> holderCreator;
    private int[] indicatorRes;
    private OnItemClickListener onItemClickListener;
    private long turningTime;
    /**
     * Only startTurning sets this true. Together with turningTime it lets onAttachedToWindow
     * resume paging.
     */
    private boolean turning;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            int count = datas.size();
            // The task stops rescheduling itself when there is at most one page. Example: with
            // three pages on page 2, (2+1)%3 goes back to page 0.
            if (turning && count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
                postDelayed(this, turningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // ViewPager needs an id to save and restore its state, and generateViewId gives it a
        // unique one.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorGroup = new LinearLayout(context);
        indicatorGroup.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        // dp(8) turns 8 dp into pixels, e.g. 16 px at density 2.
        lp.bottomMargin = dp(8);
        addView(indicatorGroup, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The dots are repainted on every page change, whether swiped or timed.
                updateIndicator(position);
            }
        });
    }

    /** Shows one page per item of datas, each made by a Holder of holderCreator. */
    public ConvenientBanner<T> setPages(CBViewHolderCreator<?> holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas == null ? new ArrayList<T>() : datas;
        // A new adapter on each call makes the pager take up the new count. Pages from the old
        // list are dropped.
        viewPager.setAdapter(new BannerPageAdapter());
        if (indicatorRes != null) {
            // Rebuilds the dots for the new page count when indicator images were given earlier.
            setPageIndicator(indicatorRes);
        }
        return this;
    }

    /** Page dots: res[0] for the other pages, res[1] for the page shown. */
    public ConvenientBanner<T> setPageIndicator(int[] res) {
        indicatorRes = res;
        // The old dots are removed so that repeated calls do not stack them.
        indicatorGroup.removeAllViews();
        dots.clear();
        for (int i = 0; i < datas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(dp(4), 0, dp(4), 0);
            indicatorGroup.addView(dot);
            dots.add(dot);
        }
        // Paints the dots at once for the page currently shown.
        updateIndicator(viewPager.getCurrentItem());
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /** Turns to the next page every autoTurningTime milliseconds. */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        // Removing the task first leaves only one pending, so calling this twice does not double
        // the paging speed.
        removeCallbacks(turnTask);
        turningTime = autoTurningTime;
        turning = true;
        postDelayed(turnTask, autoTurningTime);
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the task. Posting it again here resumes paging after a full interval
        // once the view is back.
        if (turning) {
            removeCallbacks(turnTask);
            postDelayed(turnTask, turningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the task so it does not keep running while the banner is off the window.
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    private void updateIndicator(int selected) {
        // Without indicator images, the dots stay blank.
        if (indicatorRes == null) {
            return;
        }
        for (int i = 0; i < dots.size(); i++) {
            // res needs at least two entries: index 1 is used for the selected page and index 0
            // for the others.
            dots.get(i).setImageResource(indicatorRes[i == selected ? 1 : 0]);
        }
    }

    private int dp(int value) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 8 dp at density 1.5 gives
        // 12.5, which becomes 12.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each instantiated page gets a new holder. The cast assumes the creator makes holders
            // for T.
            Holder<T> holder = (Holder<T>) holderCreator.createHolder();
            View page = holder.createView(container.getContext());
            holder.UpdateUI(container.getContext(), position, datas.get(position));
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Reports the page's index within datas.
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page view itself, as instantiateItem returned it.
            container.removeView((View) object);
        }
    }
}
