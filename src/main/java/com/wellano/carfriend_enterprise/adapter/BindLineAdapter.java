/*
 * RecyclerView adapter that shows a list of LineOutLine entries, one row each with XLSX, XLMC and
 * the FCSJ value behind a departure-time label, and passes row taps to one
 * OnRecyclerViewItemClickListener. The adapter is itself the click listener of every row it
 * inflates. onBindViewHolder puts the bound LineOutLine into the row's tag, and onClick reads that
 * tag back, so the listener receives the entry and not a position. setData swaps the backing list
 * and redraws all rows.
 */
package com.wellano.carfriend_enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.entity.LineOutLine;

import java.util.List;

public class BindLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<LineOutLine> mList;
    private OnRecyclerViewItemClickListener mClickListener;

    public BindLineAdapter(Context mContext, List<LineOutLine> list) {
        this.mContext = mContext;
        this.mList = list;
    }

    public void setData(List<LineOutLine> list){
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载item布局文件
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bus_line,null);
        //view添加onClick响应事件
        view.setOnClickListener(this);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        //绑定数据
        if (mList == null) {
            return;
        }
        LineOutLine plan = mList.get(position);
        // The cast holds because onCreateViewHolder only ever returns a ListViewHolder.
        ListViewHolder listViewHolder = (ListViewHolder) holder;
        //将数据传递给 listviewholder 做数据填充
        listViewHolder.list_bus_line_num_tv.setText(plan.getXLSX());
        listViewHolder.list_bus_line_name_tv.setText(plan.getXLMC());
        listViewHolder.list_bus_line_time_tv.setText("发车时间："+plan.getFCSJ());
        // The tag is what onClick hands to the listener, so it is rewritten on every bind as rows
        // are recycled for other entries.
        listViewHolder.view.setTag(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public void onClick(View v) {
        //判断是否设置了监听器
        if (mClickListener != null) {
            //tag中保存的是该行的线路数据
            mClickListener.onItemClick(v,v.getTag());
        }
    }

    /**
     * Only one listener is kept: a later call replaces it, and passing null stops click delivery.
     */
    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * Caches the row root and its three TextViews so each bind avoids repeated findViewById calls.
     */
    class ListViewHolder extends RecyclerView.ViewHolder {
        TextView list_bus_line_name_tv;
        TextView list_bus_line_time_tv;
        TextView list_bus_line_num_tv;
        View view;
        public ListViewHolder(View view) {
            super(view);
            this.view = view;
            list_bus_line_name_tv = view.findViewById(R.id.list_bus_line_name_tv);
            list_bus_line_time_tv = view.findViewById(R.id.list_bus_line_time_tv);
            list_bus_line_num_tv = view.findViewById(R.id.list_bus_line_num_tv);
        }
    }

}
