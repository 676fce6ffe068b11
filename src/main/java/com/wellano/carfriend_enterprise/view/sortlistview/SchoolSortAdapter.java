/*
 * Binds a list of SchoolInfo entries to a list widget, one inflated row per entry, and shows a
 * letter header only on the first row of each sort-letter group. getView asks
 * getSectionForPosition for the row's section, which is the char code of the first sort letter. It
 * then asks getPositionForSection for the first row with that initial, and shows the header only
 * where the two positions match. updateListView replaces the whole list and redraws.
 */
package com.wellano.carfriend_enterprise.view.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.entity.SchoolInfo;

import java.util.List;

public class SchoolSortAdapter extends BaseAdapter implements SectionIndexer {
    private List<SchoolInfo> list = null;
    private Context mContext;
    private String mType;

    public SchoolSortAdapter(Context mContext, List<SchoolInfo> list, String type) {
        this.mContext = mContext;
        this.list = list;
        this.mType = type;
    }

    public void updateListView(List<SchoolInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        if (list != null) {
            return this.list.size();
        } else {
            return 0;
        }
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        final SchoolInfo mContent = list.get(position);
        // Rows are recycled: a row is inflated, and its two TextViews cached in a ViewHolder tag,
        // only when no old view is passed in.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.area_select_item, null);
            viewHolder.tvTitle = view.findViewById(R.id.title);
            viewHolder.tvLetter = view.findViewById(R.id.catalog);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Example: rows with sort letters A, A, B give sections 65, 65, 66. The first row for 65
        // is 0 and the first row for 66 is 2. So row 0 shows "A", row 1 hides its header and row 2
        // shows "B".
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        // When mType is "0" the row text comes from getTitle, and when it is "1" it comes from
        // getNAME.
        if (mType.equals("0")) {
            viewHolder.tvTitle.setText(this.list.get(position).getTitle());
        }
        if (mType.equals("1")) {
            viewHolder.tvTitle.setText(this.list.get(position).getNAME());
        }
        return view;

    }

    final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
    }

    public int getSectionForPosition(int position) {
        return (list.get(position).getSortLetters().charAt(0));
    }

    /**
     * Linear scan, so each call can take up to getCount() steps. It compares the uppercased first
     * character and returns -1 when no row matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section labels are supplied; only the position and section lookups are used.
        return new Object[0];
    }
}
