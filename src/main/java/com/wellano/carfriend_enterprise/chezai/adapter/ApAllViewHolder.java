/*
 * Finds the name text and the add mark once, when the row is created, and keeps them in public
 * fields for the adapter to set directly.
 */
package com.wellano.carfriend_enterprise.chezai.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.R;

/**
 * Row of MyApAllRecyclerViewAdapter (layout my_ap_all_recycler_item): name and the add mark.
 */
public class ApAllViewHolder extends RecyclerView.ViewHolder {

    public TextView tv_name;
    public ImageView iv_add_del;

    public ApAllViewHolder(View itemView) {
        super(itemView);
        tv_name = itemView.findViewById(R.id.tv_name);
        iv_add_del = itemView.findViewById(R.id.iv_add_del);
    }
}
