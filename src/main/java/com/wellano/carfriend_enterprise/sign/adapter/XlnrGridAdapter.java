/*
 * Backs a grid of training-content items in which any number can be toggled on or off. Checked
 * state is kept per position in a SparseBooleanArray, separate from the items. A tap flips that
 * position and redraws, and getSelectedItem collects the checked items in list order. Callers may
 * preset positions with setItemChecked before or after supplying the list through setLists, which
 * leaves the checked positions unchanged.
 */
package com.wellano.carfriend_enterprise.sign.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.sign.bean.EvaluateHJBean;

import java.util.ArrayList;
import java.util.List;

public class XlnrGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<EvaluateHJBean.DataDTO.TrainingContentListDTO> mDatas;
    /**
     * Keys that are missing read as false, so positions never set are unchecked; unchecking stores
     * false instead of removing the key.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    public SelectItemClick mViewItemClick;
    /**
     * These are drawable resource ids for the tag background in each state; the two colours below
     * are resolved once from the context's resources.
     */
    private int selected;
    private int unselect;

    private int selectedColor;
    private int unselectColor;
    public XlnrGridAdapter(Context context,List<EvaluateHJBean.DataDTO.TrainingContentListDTO>list){
        mContext=context;
        mDatas=list;
        unselect=R.drawable.btn_blue_white_coner6;
        selected=R.drawable.btn_blue_blue_coner6;
        selectedColor=mContext.getResources().getColor(R.color.blue1);
        unselectColor=mContext.getResources().getColor(R.color.color333);
    }
    public void setSelectItemClick(SelectItemClick onItemClickListener) {
        mViewItemClick = onItemClickListener;
    }

    /**
     * This only replaces the reference and requests no redraw, unlike the tap path, which calls
     * notifyDataSetChanged.
     */
    public void setLists(List<EvaluateHJBean.DataDTO.TrainingContentListDTO>list){
        mDatas=list;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas == null ? null : mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.xlnr_grid_item_layout, parent, false);
            viewHolder = new TagViewHolder();
            viewHolder.tvSelected = (TextView) convertView.findViewById(R.id.tv_tag_selected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TagViewHolder) convertView.getTag();
        }
        viewHolder.tvSelected.setText(mDatas.get(position).getContent());
        // Each bind sets both background and text colour, so a recycled view never shows the state
        // of another position.
        if (mSelectedPositions.get(position)) {
            viewHolder.tvSelected.setBackgroundResource(selected);
            viewHolder.tvSelected.setTextColor(selectedColor);
        } else {
            viewHolder.tvSelected.setBackgroundResource(unselect);
            viewHolder.tvSelected.setTextColor(unselectColor);
        }
        viewHolder.tvSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping position 2 twice stores true and then false under key 2; each tap
                // redraws the whole grid.
                if (isItemChecked(position)) {
                    setItemChecked(position, false);
                } else {
                    setItemChecked(position, true);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
    public void setItemChecked(int position, boolean isChecked) {
        mSelectedPositions.put(position, isChecked);
    }
    private boolean isItemChecked(int position) {
        return mSelectedPositions.get(position);
    }
    public ArrayList<EvaluateHJBean.DataDTO.TrainingContentListDTO> getSelectedItem(){
        ArrayList<EvaluateHJBean.DataDTO.TrainingContentListDTO> list=new ArrayList<>();
        // Only positions inside the current list are checked, so stored positions beyond its end
        // are ignored. With positions 0 and 4 of five checked, the result holds items 0 and 4 in
        // that order.
        for (int j=0;j<mDatas.size();j++){
            if(isItemChecked(j))list.add(mDatas.get(j));
        }
        return list;
    }
    public static class TagViewHolder {
        TextView tvSelected;
    }
    public interface SelectItemClick {
        void onItemClick(String itemName,int index,int score);
    }
}
