/*
 * Adapter of the records list: counts, items and row views all come from one swappable data
 * source, while the view it serves is consulted only for group expansion. getDockingState uses
 * that expansion state and the group's row count to choose how the docked header is drawn.
 * Swapping the source through setmData triggers a redraw.
 */
package com.wellano.carfriend_enterprise.record.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.wellano.carfriend_enterprise.record.controller.IDockingController;
import com.wellano.carfriend_enterprise.record.view.RecordsExpandableListView;

/**
 * Adapter of the meal-card records list: groups and rows come from the data source; it also tells
 * the list how to dock the group header.
 */
public class RecordsExpandableListViewAdapter extends BaseExpandableListAdapter implements IDockingController {

    /**
     * Kept only to ask whether the first visible group is expanded when choosing the docking
     * state.
     */
    private final RecordsExpandableListView listView;
    private RecordsAdapterDataSource mData;

    public RecordsExpandableListViewAdapter(Context context, RecordsExpandableListView listView,
                                            RecordsAdapterDataSource data) {
        this.listView = listView;
        this.mData = data;
    }

    /** Replaces the data source and redraws the list. */
    public void setmData(RecordsAdapterDataSource data) {
        // Makes the list ask again for counts and views, since the new source may hold a different
        // number of groups.
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mData.getGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mData.getChildCount(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.getGroup(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mData.getChild(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The position doubles as the ID; hasStableIds is false, so the list does not rely on it
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only unique within one group, which is enough because hasStableIds is false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return mData.getGroupView(groupPosition, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return mData.getChildView(groupPosition, childPosition, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public int getDockingState(int firstVisibleGroup, int firstVisibleChild) {
        // A group outside the current range, such as -1 when the first visible position maps to no
        // group, or a collapsed group, gives no docked header.
        if (firstVisibleGroup < 0 || firstVisibleGroup >= getGroupCount()
                || !listView.isGroupExpanded(firstVisibleGroup)) {
            return DOCKING_HEADER_HIDDEN;
        }
        // With three rows, row 2 at the top gives DOCKING, while rows 0–1 or the group's own row
        // (-1) give DOCKED. An expanded group with no rows compares -1 to -1, so its own row gives
        // DOCKING.
        if (firstVisibleChild == getChildrenCount(firstVisibleGroup) - 1) {
            return DOCKING_HEADER_DOCKING;
        }
        return DOCKING_HEADER_DOCKED;
    }
}
