/*
 * Implements ExpandableListAdapter directly to show JlykqListBean entries as groups, headed by
 * their display date and weekday. Each group's getJlykqjl records are its children, each row
 * showing Cnbh when present plus Kssjjl and Jssjjl. Group and child views use separate layouts but
 * share one ViewHolder type, filling only the fields their layout holds. Observer registration
 * ignores its argument and data has no setter, so the adapter never notifies the list of changes.
 */
package com.wellano.carfriend_enterprise.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.entity.AttenceBean;

import java.util.List;

public class MyExpandableListAdapter implements ExpandableListAdapter{


    private Context mContext;
    /**
     * Must be non-null, as must each group's getJlykqjl list, since the count methods call size()
     * on them without checks.
     */
    private List<AttenceBean.DataBean.JlykqListBean>  data;

    public MyExpandableListAdapter(Context context, List<AttenceBean.DataBean.JlykqListBean>  list){
        this.mContext = context;
        this.data = list;
    }


    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return data.get(groupPosition).getJlykqjl().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getJlykqjl().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolder holder =null;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.attence_item_title,parent,false);
            holder = new ViewHolder();
            holder.tv_title_attence = convertView.findViewById(R.id.tv_title_attence);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        AttenceBean.DataBean.JlykqListBean groupBean = data.get(groupPosition);

        if(data != null && data.size() >0){
            // Title is the date then the weekday in parentheses, so values A and B give "A (B)".
            String s = groupBean.getDisplayYyrq() + " (" + groupBean.getDisplayWeek() + ")";
            holder.tv_title_attence.setText(s);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder =null;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.attence_item,parent,false);
            holder = new ViewHolder();
            holder.tv_cnbh2_attence = convertView.findViewById(R.id.tv_cnbh2_attence);
            holder.tv_kssjjl_attence = convertView.findViewById(R.id.tv_kssjjl_attence);
            holder.tv_jssjjl_attence = convertView.findViewById(R.id.tv_jssjjl_attence);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        AttenceBean.DataBean.JlykqListBean groupBean = data.get(groupPosition);
        if(data != null && data.size() >0) {
            // An empty Cnbh hides this view.
            if(!TextUtils.isEmpty(groupBean.getJlykqjl().get(childPosition).getCnbh())){
                holder.tv_cnbh2_attence.setVisibility(View.VISIBLE);
                holder.tv_cnbh2_attence.setText(groupBean.getJlykqjl().get(childPosition).getCnbh());
            }else{
                holder.tv_cnbh2_attence.setVisibility(View.GONE);
                holder.tv_cnbh2_attence.setText("");
            }
            // Set unconditionally; TextView shows a null value as empty text.
            holder.tv_kssjjl_attence.setText(groupBean.getJlykqjl().get(childPosition).getKssjjl());
            holder.tv_jssjjl_attence.setText(groupBean.getJlykqjl().get(childPosition).getJssjjl());
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, even with zero groups.
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // Every child gets the same combined id 0.
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        // Every group gets the same combined id 0.
        return 0;
    }

    /**
     * One holder class for both layouts: group views fill only tv_title_attence, child views only
     * the other three.
     */
    public static class ViewHolder{

        TextView tv_title_attence;
        TextView tv_cnbh2_attence;
        TextView tv_kssjjl_attence;
        TextView tv_jssjjl_attence;
    }
}
