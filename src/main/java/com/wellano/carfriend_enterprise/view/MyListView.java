package com.wellano.carfriend_enterprise.view;

import android.content.Context;
import android.util.AttributeSet;

import com.wellano.carfriend_enterprise.view.pullableview.MyScrollListView;

/**
 * ListView that shows all its rows (for lists inside a scrolling parent); same as MyScrollListView.
 */
public class MyListView extends MyScrollListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
