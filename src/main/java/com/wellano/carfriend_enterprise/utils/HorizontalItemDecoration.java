/*
 * Adds horizontal gaps between RecyclerView items. The dp spacing is converted to pixels once, and
 * each item gets half of it on its inner sides. Neighbouring items therefore end up one full space
 * apart, while the two ends of the list stay flush.
 */
package com.wellano.carfriend_enterprise.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    /**
     * @param space: 每个item的间距 dp
     */
    public HorizontalItemDecoration(int space, Context context) {
        this.space = dip2px(space, context);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();

        // A single item is both first and last; this first branch wins, giving left 0 and right
        // space/2.
        if (position == 0) {
            outRect.left = 0;
            outRect.right = space / 2;
        } else if (position == count - 1) {
            outRect.left = space / 2;
            outRect.right = 0;
        } else {
            outRect.left = space / 2;
            outRect.right = space / 2;
        }
    }

    //dp转换px
    public int dip2px(float dpValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

}
