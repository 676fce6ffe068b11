/*
 * Lists strings in a ListView or similar widget, one TextView per row. getCount, getItem and
 * getView all read the same list given at construction, so it must not be null. Rows are reused
 * through convertView, with a small holder kept in the view's tag so the TextView is looked up
 * only once per inflated row.
 */
package com.wellano.carfriend_enterprise.chezai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;

import java.util.List;

public class JLCListAdapter extends BaseAdapter {

    private Context context;
    private List<String> listItems;

    public JLCListAdapter(Context context, List<String> listItems) {
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        // Reads the live list, so later changes to it show up after the widget refreshes.
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // A null convertView means no row can be reused; otherwise the holder stored in its tag
        // saves another findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.jlc_history_item, null);
            holderView = new HolderView();
            holderView.tv = ((TextView) convertView.findViewById(R.id.tv));

            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        holderView.tv.setText(listItems.get(position));
        return convertView;
    }

    static class HolderView {
        TextView tv;
    }
}
