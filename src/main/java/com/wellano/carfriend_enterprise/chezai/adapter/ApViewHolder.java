/*
 * Finds the icon, name and add/remove mark once per row view and keeps them in public fields, so
 * binding does not search the view tree again.
 */
package com.wellano.carfriend_enterprise.chezai.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.R;

/**
 * Row of MyApRecyclerViewAdapter (layout my_ap_recycler_item): icon, name and the add/remove mark.
 */
public class ApViewHolder extends RecyclerView.ViewHolder {

    public ImageView iv_icon;
    public ImageView iv_add_del;
    public TextView tv_name;

    /**
     * itemView must already contain these ids; otherwise the lookups return null.
     */
    public ApViewHolder(View itemView) {
        super(itemView);
        iv_icon = itemView.findViewById(R.id.iv_icon);
        iv_add_del = itemView.findViewById(R.id.iv_add_del);
        tv_name = itemView.findViewById(R.id.tv_name);
    }
}
