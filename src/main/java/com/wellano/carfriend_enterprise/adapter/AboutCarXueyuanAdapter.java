/*
 * Binds a list of AboutCarXueyuanEntity records to a ListView, one row per entry, each row showing
 * four text fields. getCount reports the list size. getView inflates a row only when no recycled
 * view is offered, caches its four TextViews in a HolderView stored as the view's tag, and refills
 * them from the entity at the given position on every call.
 */
package com.wellano.carfriend_enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.entity.AboutCarXueyuanEntity;

import java.util.List;

public class AboutCarXueyuanAdapter extends BaseAdapter{
    private Context context;
    private List<AboutCarXueyuanEntity> listItems;

    public AboutCarXueyuanAdapter(Context context, List<AboutCarXueyuanEntity> listItems) {
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        // The list is read directly, so it must be non-null; the row count follows its current
        // size on each call.
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (null == convertView) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.xueyuan_item,
                    null);
            holderView.No = (TextView) convertView.findViewById(R.id.text01);
            holderView.name = (TextView) convertView.findViewById(R.id.text02);
            holderView.telphone = (TextView) convertView.findViewById(R.id.text03);
            holderView.time = (TextView) convertView.findViewById(R.id.text04);
            convertView.setTag(holderView);

        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Texts are set on every call, not only after inflating, so a recycled row shows the
        // current item instead of the one it showed before.
        holderView.No.setText(listItems.get(position).getNo());
        holderView.name.setText(listItems.get(position).getName());
        holderView.telphone.setText(listItems.get(position).getTelphone());
        holderView.time.setText(listItems.get(position).getTime());
        return convertView;
    }
    /**
     * Static nested holder, so it keeps no reference to the adapter; its fields are assigned once
     * when the row is inflated.
     */
    static class HolderView {
        TextView No;
        TextView name;
        TextView telphone;
        TextView time;
    }
}
