/*
 * Shows followed accounts, with the last row doubling as an edit entry. Outside edit mode that row
 * shows an edit icon in place of the logo. In edit mode every row shows a close icon and the edit
 * icon is not used. Clicks go through the adapter itself: the position saved in each row's tag
 * picks the MyApBean, and it is passed on together with the edit flag. setData swaps the list and
 * the mode together and redraws every row.
 */
package com.wellano.carfriend_enterprise.chezai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.chezai.bean.MyApBean;
import com.wellano.carfriend_enterprise.chezai.contract.OnApRecyclerViewItemClickListener;

import java.util.List;

/**
 * 我关注的公众号，最后一项为编辑入口
 */
public class MyApRecyclerViewAdapter extends RecyclerView.Adapter<ApViewHolder>
implements View.OnClickListener{
    private OnApRecyclerViewItemClickListener itemClickListener=null;
    Context context;
    List<MyApBean> list;
    private boolean isEdit = false;
    public MyApRecyclerViewAdapter(Context context, List<MyApBean> list) {
        this.context = context;
        this.list = list;
    }
    public void setOnRecyclerViewItemClickListener(OnApRecyclerViewItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }
    public void setData(List<MyApBean> list, boolean isEdit) {
        this.list = list;
        this.isEdit = isEdit;
        this.notifyDataSetChanged();
    }
    @Override
    public ApViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_ap_recycler_item, parent, false);

        ApViewHolder holder = new ApViewHolder(view);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ApViewHolder holder, int position) {
        // The tag is set before the listener check, so a row reused after a listener is attached
        // still holds its position.
        holder.itemView.setTag(position);
        holder.tv_name.setText(list.get(position).getName());
        // Reset to the logo on every bind, so a recycled row that once showed the edit icon
        // doesn't keep it.
        holder.iv_icon.setImageResource(R.drawable.logo);
        // With no listener the edit mark and the last-row edit icon are skipped, and every row
        // keeps the logo.
        if(itemClickListener==null)return;
        if(isEdit){
            holder.iv_add_del.setVisibility(View.VISIBLE);
            // In edit mode every row, the last one included, gets the close mark.
            holder.iv_add_del.setImageResource(R.drawable.forum_tag_close);
        }else {
            holder.iv_add_del.setVisibility(View.GONE);
            // Only the final row outside edit mode switches to the edit icon; with a list of 5,
            // that is position 4.
            if(position==list.size()-1){
                holder.iv_icon.setImageResource(R.drawable.edit);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View view) {
        if(itemClickListener==null) return;
        // Reads back the position stored at bind; with the listener present, the tag was always
        // set first.
        int pos = (Integer)view.getTag();
        MyApBean myApBean = list.get(pos);
        itemClickListener.onItemClick(view,myApBean,isEdit,pos);
    }
}
