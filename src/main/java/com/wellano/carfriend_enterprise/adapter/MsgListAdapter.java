/*
 * ListView adapter showing MsgEntity messages as rows with the title plus a read or unread icon
 * and label. getView recycles rows through a HolderView kept in the view tag. It picks the read
 * state from getIsDu on every bind, so a reused row never keeps the previous message's state. The
 * list passed to the constructor is the only data source, as there is no setter.
 */
package com.wellano.carfriend_enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.entity.MsgEntity;

import java.util.List;

public class MsgListAdapter extends BaseAdapter{
    private Context context;
    private List<MsgEntity> listItems;

    public MsgListAdapter(Context context, List<MsgEntity> list) {
        this.context = context;
        this.listItems = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null.
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so an item-click handler has to look entries up in its
        // own copy of the list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.msg_item, null);
            holderView = new HolderView();
            holderView.titleTv = (TextView) convertView.findViewById(R.id.msg_item_tv);
            holderView.isDuTv = (TextView) convertView.findViewById(R.id.msg_item_tv_du);
            holderView.duImg = (ImageView) convertView.findViewById(R.id.msg_item_img);
            convertView.setTag(holderView);
        }else {
            holderView = (HolderView) convertView.getTag();
        }

        // Only the exact string "0" counts as read; null or any other value shows the unread icon
        // and label.
        if ("0".equals(listItems.get(position).getIsDu())) {
            holderView.duImg.setImageResource(R.drawable.msg_yidu);
            holderView.isDuTv.setText("已读");
        }else {
            holderView.duImg.setImageResource(R.drawable.msg_weidu);
            holderView.isDuTv.setText("未读");
        }
        holderView.titleTv.setText(listItems.get(position).getTitle());

        return convertView;
    }

    static class HolderView{
        ImageView duImg;
        TextView titleTv;
        TextView isDuTv;
    }
}
