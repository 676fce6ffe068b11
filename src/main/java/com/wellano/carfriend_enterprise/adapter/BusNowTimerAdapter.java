/*
 * ListView adapter that renders LineOutLine entries as rows showing XLSX, XLMC, the FCSJ value
 * behind a departure-time label, and a tv_board marker shown only when SFSQ is "1". getView gets a
 * row, keeping its ViewHolder in the view's tag, and then hands the filling to setdata. setdata
 * writes every field in both branches, so text from an earlier entry never stays on a reused row.
 * setListData replaces the list and redraws.
 */
package com.wellano.carfriend_enterprise.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.entity.LineOutLine;

import java.util.List;

public class BusNowTimerAdapter extends BaseAdapter{

    private Context mContext;
    private List<LineOutLine> mData;

    public BusNowTimerAdapter(Context context, List<LineOutLine> list) {
        this.mContext = context;
        this.mData = list;
    }

    public void setListData(List<LineOutLine> list) {
        this.mData = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Null data yields null here; a position outside the list still throws from List.get.
        return mData == null? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Position 0 always gets a freshly inflated row even when a recycled view is offered;
        // other positions reuse convertView and its cached holder.
        if (convertView == null || position == 0) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bus_line,parent,false);
            holder = new ViewHolder();
            holder.list_bus_line_name_tv = convertView.findViewById(R.id.list_bus_line_name_tv);
            holder.list_bus_line_time_tv = convertView.findViewById(R.id.list_bus_line_time_tv);
            holder.list_bus_line_num_tv = convertView.findViewById(R.id.list_bus_line_num_tv);
            holder.tv_board = convertView.findViewById(R.id.tv_board);
            // The holder travels in the tag so the else branch can recover it without any lookups.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        setdata(holder,position);
        return convertView;
    }

    /**
     * 绑定数据
     */
    public void setdata(ViewHolder holder ,int position){
        // With no list the holder keeps whatever it showed before.
        if(mData == null){
            return;
        }
        LineOutLine plan = mData.get(position);
        Log.d("~~~~~", "setdata: "+mData.get(position).toString());
        //将数据传递给 holder 做数据填充
        if (!TextUtils.isEmpty(plan.getXLSX())) {
            holder.list_bus_line_num_tv.setText(plan.getXLSX());
        }else{
            holder.list_bus_line_num_tv.setText("");
        }
        if (!TextUtils.isEmpty(plan.getXLMC())) {
            holder.list_bus_line_name_tv.setText(plan.getXLMC());
        }else{
            holder.list_bus_line_name_tv.setText("");
        }
        if (!TextUtils.isEmpty(plan.getFCSJ())) {
            holder.list_bus_line_time_tv.setText("发车时间："+plan.getFCSJ());
        }else{
            holder.list_bus_line_time_tv.setText("");
        }
        // TextUtils.equals accepts null, so a missing SFSQ hides the marker; only the exact string
        // "1" shows it.
        if (TextUtils.equals(plan.getSFSQ(),"1")) {
            holder.tv_board.setVisibility(View.VISIBLE);
        }else{
            holder.tv_board.setVisibility(View.GONE);
        }

    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    public static class ViewHolder{
        TextView list_bus_line_name_tv;
        TextView list_bus_line_time_tv;
        TextView list_bus_line_num_tv;
        TextView tv_board;
    }

}
