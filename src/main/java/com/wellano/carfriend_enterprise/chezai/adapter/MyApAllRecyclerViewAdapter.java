/*
 * Shows the full list of followed accounts, with an add icon on each row in edit mode. One click
 * listener, the adapter itself, is set on every row view. Each bound row stores its position in
 * its tag, and onClick reads the tag back to find the MyApBean and report it with the current edit
 * flag. setData swaps both the list and the mode and redraws all rows.
 */
package com.wellano.carfriend_enterprise.chezai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.chezai.bean.MyApBean;
import com.wellano.carfriend_enterprise.chezai.contract.OnApAllRecyclerViewItemClickListener;

import java.util.List;

/**
 * 我关注的所有公众号
 */
public class MyApAllRecyclerViewAdapter extends RecyclerView.Adapter<ApAllViewHolder> implements View.OnClickListener {
/**
 * Stays null until setOnRecyclerViewItemClickListener is called; binding and clicks both check it.
 */
private OnApAllRecyclerViewItemClickListener itemClickListener = null;
    Context context;
    List<MyApBean> list;
    private boolean isEdit = false;
    public MyApAllRecyclerViewAdapter(Context context, List<MyApBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnRecyclerViewItemClickListener(OnApAllRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setData(List<MyApBean> list, boolean isEdit) {
        this.list = list;
        this.isEdit = isEdit;
        this.notifyDataSetChanged();
    }

    @Override
    public ApAllViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_ap_all_recycler_item, parent, false);

        ApAllViewHolder holder = new ApAllViewHolder(view);
        // Every row shares this adapter as its click listener, so onClick tells rows apart only
        // through the tag set at bind.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ApAllViewHolder holder, int position) {
        holder.tv_name.setText(list.get(position).getName());
        // Without a listener, binding stops after the name, so the icon state and the position tag
        // are left untouched.
        if(itemClickListener==null)return;
        if(isEdit){
            holder.iv_add_del.setVisibility(View.VISIBLE);
            holder.iv_add_del.setImageResource(R.drawable.icon_add_photoe);
        }else{
            holder.iv_add_del.setVisibility(View.GONE);
        }
        // Stored as an Integer and cast back in onClick; a row is rebound whenever it is reused,
        // so the tag follows its current position.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        // A null list would throw here, so setData must be given a list.
        return list.size();
    }

    @Override
    public void onClick(View view) {
        if(itemClickListener==null) return;
        // Position 2 bound earlier gives tag 2, and list.get(2) is the account passed on with the
        // current edit flag.
        int pos = (Integer)view.getTag();
        MyApBean myApBean = list.get(pos);
        itemClickListener.onAllItemClick(view,myApBean,isEdit,pos);
    }
}
