/*
 * Serves the meal-card records to an expandable list as groups (one per time period) and their
 * card-use rows. It answers counts and item lookups by index into the shared group list, and
 * builds or refills the header and row views from those same lookups. setData swaps that list
 * without any notification, so the owning adapter must be told to redraw.
 */
package com.wellano.carfriend_enterprise.record.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.record.bean.RecordBean;

import java.util.List;

/**
 * The meal-card records as groups (time periods, header layout records_group_item) and children
 * (one card use each, layout records_child_item), with the views that show them.
 */
public class RecordsAdapterDataSource {

    private final LayoutInflater inflater;
    /**
     * May be null, which getGroupCount reports as zero groups; the other lookups index it
     * directly.
     */
    private List<RecordBean.DataBean.ResultBean> data;

    public RecordsAdapterDataSource(Context context, List<RecordBean.DataBean.ResultBean> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /** Replaces the groups (the list object itself is kept, not copied). */
    public void setData(List<RecordBean.DataBean.ResultBean> data) {
        this.data = data;
    }

    public int getGroupCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * A group whose record list is null counts as having no rows, so getChild is never asked for
     * it.
     */
    public int getChildCount(int groupPosition) {
        List<RecordBean.DataBean.ResultBean.RecordsBean> records = data.get(groupPosition).getRecords();
        return records == null ? 0 : records.size();
    }

    public RecordBean.DataBean.ResultBean getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    public RecordBean.DataBean.ResultBean.RecordsBean getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getRecords().get(childPosition);
    }

    public View getGroupView(int groupPosition, View convertView, ViewGroup parent) {
        // Inflates only when the list hands in no recycled header; a recycled one keeps its layout
        // and just gets new text. attachToRoot is false because the list attaches the view itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.records_group_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_tab)).setText(getGroup(groupPosition).getTimequantum());
        return convertView;
    }

    public View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.records_child_item, parent, false);
        }
        // Uses the same group and child indices as getChildCount, so a row index past that count
        // would fail here.
        RecordBean.DataBean.ResultBean.RecordsBean record = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_record_meal)).setText(record.getMealname());
        ((TextView) convertView.findViewById(R.id.tv_record_time)).setText(record.getTime());
        ((TextView) convertView.findViewById(R.id.tv_record_restaurant)).setText(record.getRestaurant());
        return convertView;
    }
}
