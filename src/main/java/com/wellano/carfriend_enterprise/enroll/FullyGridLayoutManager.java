/*
 * StaggeredGridLayoutManager that sizes itself from its child views, so a RecyclerView using it
 * can wrap its content. onMeasure walks the item positions, has measureScrapChild measure a scrap
 * view into the shared mMeasuredDimension array, and sums one size per row or column along the
 * layout axis. The cross-axis size is taken from the first measurement. An EXACTLY spec from the
 * parent overrides the computed size.
 */
package com.wellano.carfriend_enterprise.enroll;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 按子项内容测量尺寸的网格布局
 */
public class FullyGridLayoutManager extends StaggeredGridLayoutManager {

    /**
     * Holds measured width at [0] and height at [1], margins included. Entries are overwritten by
     * each measurement, so a skipped measurement leaves the previous values in place.
     */
    private int[] mMeasuredDimension = new int[2];

    public FullyGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        int count = getItemCount();
        int spanCount = getSpanCount();
        for (int i = 0; i < count; i++) {
            measureScrapChild(recycler, i,
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    mMeasuredDimension);

            if (getOrientation() == RecyclerView.HORIZONTAL) {
                // Horizontal: a span's worth of items forms one column, so only every spanCount-th
                // item adds width. With spanCount 2 and 5 items, i = 0, 2 and 4 add three columns.
                if (i % spanCount == 0) {
                    width = width + mMeasuredDimension[0];
                }
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }
            } else {
                if (i % spanCount == 0) {
                    // Vertical: the height counts only rows starting below index 6. With spanCount
                    // 3 that is i = 0 and 3, two rows; with spanCount 2 it is i = 0, 2 and 4,
                    // three rows. Any further items add nothing.
                    if (i < 6) {//高度最多按前6项计算
                        height = height + mMeasuredDimension[1];
                    }
                }
                if (i == 0) {
                    width = mMeasuredDimension[0];
                }
            }
        }

        // Only EXACTLY changes the size. The empty AT_MOST and UNSPECIFIED cases keep the computed
        // value, so the fall-through has no effect.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }

    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension) {
        try {
            if (position < getItemCount()) {
                // A view is taken from the recycler, measured and handed back to it at the end, so
                // this measurement does not leave it attached to the layout.
                View scrap = recycler.getViewForPosition(0);
                // A GONE view is not measured, and the array keeps its earlier values.
                if (scrap != null && scrap.getVisibility() != View.GONE) {
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)
                            scrap.getLayoutParams();
                    // Padding is removed from the available space by getChildMeasureSpec, and
                    // margins are added back to the results below.
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(
                            widthSpec,
                            getPaddingLeft() + getPaddingRight(),
                            lp.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(
                            heightSpec,
                            getPaddingTop() + getPaddingBottom(),
                            lp.height);
                    scrap.measure(childWidthSpec, childHeightSpec);
                    measuredDimension[0] = scrap.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                    measuredDimension[1] = scrap.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
                    recycler.recycleView(scrap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
