package com.wellano.carfriend_enterprise.record.view;

import android.content.Context;
import android.util.AttributeSet;

import com.wellano.carfriend_enterprise.view.SwipeRefreshView;

/**
 * The pull-to-refresh / load-more layout of the meal-card records (its first child is the records
 * list, an ExpandableListView); it behaves as view.SwipeRefreshView.
 */
public class SwipeRefreshView2 extends SwipeRefreshView {

    public SwipeRefreshView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
