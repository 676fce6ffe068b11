/*
 * Caches a row's child views in a SparseArray kept as the row view's tag, so findViewById runs
 * once per id. The tag must be unused or already be this SparseArray, or the cast fails.
 */
package com.wellano.carfriend_enterprise.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    private ViewHolder(){

    }

    public static <T extends View> T get(View view, int id){
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null){
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null){
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
