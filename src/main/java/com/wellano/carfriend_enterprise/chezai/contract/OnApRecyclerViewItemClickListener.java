/*
 * Click callback that reports the clicked view, its MyApBean, a createAp flag and the item
 * position.
 */
package com.wellano.carfriend_enterprise.chezai.contract;

import android.view.View;

import com.wellano.carfriend_enterprise.chezai.bean.MyApBean;

public interface OnApRecyclerViewItemClickListener {

    void onItemClick(View view, MyApBean o, boolean createAp, int pos);

}
