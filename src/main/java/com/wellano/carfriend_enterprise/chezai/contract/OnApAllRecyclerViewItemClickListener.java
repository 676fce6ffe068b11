/*
 * Callback for a click on an item view, carrying its MyApBean, an isCreate flag and the position.
 */
package com.wellano.carfriend_enterprise.chezai.contract;

import android.view.View;

import com.wellano.carfriend_enterprise.chezai.bean.MyApBean;

public interface OnApAllRecyclerViewItemClickListener {
    void onAllItemClick(View view, MyApBean data, boolean isCreate, int position);
}
