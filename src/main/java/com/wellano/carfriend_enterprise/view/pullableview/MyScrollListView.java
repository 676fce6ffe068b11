/*
 * ListView that sizes itself to show every item, for use inside a scrolling parent.
 */
package com.wellano.carfriend_enterprise.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 供刷新scrollview 使用的可规定高度的listview
 */

public class MyScrollListView extends ListView {

    public MyScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public MyScrollListView(Context context) {
        super(context);
    }

    public MyScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    
    /**
     * MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size it can
     * carry; AT_MOST then lets the list take its full content height.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大高度测量,展开全部条目
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));

    }

}
